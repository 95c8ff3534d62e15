/*
 * Reads a point sequence by index: X, Y and Z per point, plus point count and dimension.
 */
package app.kml.geometry;

public interface CoordinateAccess {
    float getXAt(int index);

    float getYAt(int index);

    int getPointCount();

    int getDimension();

    float getZAt(int index);
}
