/*
 * Feature variant whose value is read as an int.
 */
package app.kml.feature;

public interface IntFeature
        extends Feature {
    int getValue();
}
