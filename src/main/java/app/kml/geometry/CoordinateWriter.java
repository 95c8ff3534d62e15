/*
 * Receives a single position as separate x, y and z floats.
 */
package app.kml.geometry;

public interface CoordinateWriter {
    void setPosition(float x, float y, float z);
}
