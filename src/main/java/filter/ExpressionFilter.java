/*
 * A single row test: accept returns true when the document passes.
 */
package filter;

import app.kml.feature.KmlDocument;

public interface ExpressionFilter {

    boolean accept(KmlDocument data);
}
