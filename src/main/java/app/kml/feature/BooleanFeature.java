/*
 * Feature variant whose value is read as a single boolean.
 */
package app.kml.feature;

public interface BooleanFeature
        extends Feature {
    boolean getValue();
}
