/*
 * Receives coordinates as three parallel per-axis float arrays.
 */
package app.kml.geometry;

public interface CoordinateSetter {
    void setCoordinates(float[] coordinatesX, float[] coordinatesY, float[] coordinatesZ);
}
