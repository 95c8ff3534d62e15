/*
 * Combines one column's conditions with an optional pre-filter and post-filter into a single row
 * test, and a row passes only when every condition and each non-null filter accepts it. The
 * column's table id serves as this filter's index.
 */
package filter;

import app.font2.Table;
import app.kml.feature.KmlDocument;
import util.IntSparseMap;

import java.util.Enumeration;

public class ColumnFilter implements ExpressionFilter {

    public IntSparseMap conditions = null;
    public Table column;
    public ExpressionFilter prefilter = null;
    public ExpressionFilter postFilter = null;

    public ColumnFilter(Table column, ExpressionFilter postFilter) {
        this.column = column;
        this.postFilter = postFilter;
    }

    public boolean accept(KmlDocument data) {
        boolean accept = true;
        if (conditions != null) {
            boolean on = true;
            // The loop stops at the first failing condition, and a null or empty map leaves the
            // row accepted.
            for (Enumeration e = conditions.elements(); e.hasMoreElements() && on;) {
                ColumnCondition condition = (ColumnCondition) e.nextElement();
                on = on && condition.matchesRow(data);
            }
            accept = on;
        }
        if (prefilter != null) {
            accept = accept && prefilter.accept(data);
        }
        if (postFilter != null) {
            accept = accept && postFilter.accept(data);
        }
        return accept;
    }

    public int getIndex() {
        return column.getTableId();
    }

    /**
     * False means no test is set, so accept returns true for every row.
     */
    public boolean isActive() {
        return (postFilter != null || prefilter != null || (conditions != null && conditions.size() > 0));
    }
}
