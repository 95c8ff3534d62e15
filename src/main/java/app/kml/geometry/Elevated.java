/*
 * A Placed element that adds a single float altitude.
 */
package app.kml.geometry;

public interface Elevated extends Placed {
    float getAltitude();
}
