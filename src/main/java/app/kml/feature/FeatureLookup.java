/*
 * Maps a point to feature text: the table's coverage at (x, y) gives a format number, which is
 * used as a feature id in the document. The result is null when either lookup fails.
 */
package app.kml.feature;

import app.font2.Coverage;
import app.font2.Table;

public class FeatureLookup {
    public FeatureLookup() {
    }

    public static String lookupTextAt(
            KmlDocument doc,
            Table table,
            int x,
            int y) {

        Coverage coverage = table.findCoverage(x, y);
        if (coverage != null) {
            Feature feature = doc.getFeatureById(coverage.getFormat());
            if (feature != null) {
                return feature.getText();
            }
        }
        return null;
    }
}
