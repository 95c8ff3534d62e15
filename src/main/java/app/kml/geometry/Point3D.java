/*
 * Reads one point's X, Y, Z and dimension, and returns a CoordinateWriter for its position.
 */
package app.kml.geometry;

public interface Point3D {
    CoordinateWriter getPosition();

    float getX();

    float getY();

    float getZ();

    int getDimension();
}
