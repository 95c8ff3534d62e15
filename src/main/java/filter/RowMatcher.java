/*
 * Declares a single test deciding whether a Metadata record matches.
 */
package filter;

import app.kml.feature.Metadata;

public interface RowMatcher {

    boolean matches(Metadata data);
}
