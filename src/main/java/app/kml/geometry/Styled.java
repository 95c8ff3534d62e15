/*
 * Base contract that supplies an int type code and a Geometry3D of bounds.
 */
package app.kml.geometry;

public interface Styled {
    int getType();

    Geometry3D getBounds();
}
