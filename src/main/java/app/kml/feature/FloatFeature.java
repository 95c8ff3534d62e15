/*
 * Feature variant whose value is read as a float.
 */
package app.kml.feature;

public interface FloatFeature
        extends Feature {
    float getValue();
}
