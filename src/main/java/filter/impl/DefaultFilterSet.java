/*
 * Keeps a fixed column array and a sparse map from each column's table id to the ColumnFilter
 * built for it. It serves both as the filter set and as the context that fills that map. Set
 * expression before calling populate, because each new ColumnFilter takes the expression current
 * at that moment as its post-filter. Iteration then walks the map's values and wraps each one as
 * an entry.
 */
package filter.impl;

import filter.ColumnFilter;
import filter.ExpressionFilter;
import filter.FilterContext;
import filter.FilterNode;
import filter.FilterSet;
import filter.RowMatcher;
import app.font2.Table;
import app.nodes.GroupedNodeCollection;
import app.nodes.impl.ArrayNodeCollection;
import util.IntSparseMap;

import java.util.Enumeration;

public class DefaultFilterSet implements FilterSet, FilterContext {

    public FilterNode filter = null;
    public ExpressionFilter expression = null;
    public RowMatcher matcher = null;
    public final Table[] columns;
    public IntSparseMap entries = new IntSparseMap();

    public DefaultFilterSet(Table[] columns) {
        this.columns = columns;
    }

    public void setMatcher(RowMatcher matcher) {
        this.matcher = matcher;
    }

    public FilterContext asContext() {
        return this;
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public FilterNode getFilter() {
        return filter;
    }

    /**
     * Walks every column in array order and asks the predicate about its table id. With
     * clear=false, earlier entries are kept, and a column that matches again gets a new
     * ColumnFilter put under the same key.
     */
    public void populate(IndexPredicate query, boolean clear) {
        if (clear) {
            entries.clear();
        }
        for (int i = 0; i < columns.length; i++) {
            if (query.test(columns[i].getTableId())) {
                // Reassigning expression later does not update filters already created here.
                entries.put(columns[i].getTableId(), new ColumnFilter(columns[i], expression));
            }
        }
    }

    @Override
    public RowMatcher getMatcher() {
        return matcher;
    }

    @Override
    public GroupedNodeCollection getColumnSet() {
        return new ArrayNodeCollection(columns);
    }

    @Override
    public Table[] getColumns() {
        return columns;
    }

    public FilterEntryIterator iterator() {
        return new FilterEntryIteratorImpl(entries.elements());
    }

    public static class FilterEntryIteratorImpl implements FilterEntryIterator {

        public Enumeration elements;

        public FilterEntryIteratorImpl(Enumeration elements) {
            this.elements = elements;
        }

        public FilterEntry nextEntry() {
            ColumnFilter filter = (ColumnFilter) elements.nextElement();
            return new FilterEntryImpl(filter);
        }

        public boolean hasNext() {
            return elements.hasMoreElements();
        }

        /**
         * Does nothing, so entries cannot be removed through the iterator.
         */
        public void remove() {
        }

        public Object next() {
            return nextEntry();
        }
    }

    public static class FilterEntryImpl implements FilterEntry {

        public ColumnFilter filter;

        public FilterEntryImpl(ColumnFilter filter) {
            this.filter = filter;
        }

        public int getColumnIndex() {
            return filter.getIndex();
        }

        public ExpressionFilter getFilter() {
            // A column filter with no conditions, pre-filter or post-filter reports null rather
            // than a filter that would accept every row.
            if (!filter.isActive()) {
                return null;
            }
            return filter;
        }
    }
}
