/*
 * Exposes a set of per-column filters: the columns, an iterator of entries pairing a column index
 * with its filter, and the attached filter node and row matcher.
 */
package filter;

import app.font2.Table;
import app.nodes.GroupedNodeCollection;

import java.util.Iterator;

public interface FilterSet {

    public Table[] getColumns();

    public GroupedNodeCollection getColumnSet();

    public FilterEntryIterator iterator();

    public int size();

    public FilterContext asContext();

    public FilterNode getFilter();

    public RowMatcher getMatcher();

    public interface FilterEntryIterator extends Iterator {

        public FilterEntry nextEntry();
    }

    public interface FilterEntry {

        public int getColumnIndex();

        public ExpressionFilter getFilter();
    }
}
