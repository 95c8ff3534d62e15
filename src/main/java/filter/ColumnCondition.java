/*
 * Tests one row by fetching the feature whose id is the column info's format and applying the
 * operator to it, returning false when either the operator or the feature is missing.
 */
package filter;

import app.font2.Coverage;
import app.kml.feature.Feature;
import app.kml.feature.KmlDocument;

public class ColumnCondition extends Condition {

    public Coverage columnInfo = null;

    public ColumnCondition() {
    }

    public boolean matchesRow(KmlDocument row) {
        if (operator == null) {
            return false;
        }
        Feature feature = row.getFeatureById(columnInfo.getFormat());
        if (feature == null) {
            return false;
        }
        return operator.matches(feature);
    }
}
