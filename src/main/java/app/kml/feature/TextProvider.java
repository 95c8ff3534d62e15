/*
 * Declares a single accessor that returns a label string.
 */
package app.kml.feature;

public interface TextProvider {
    String getLabel();
}
