/*
 * A Placed element that adds X, Y and Z offset values.
 */
package app.kml.geometry;

public interface Vector3D extends Placed {
    float getOffsetX();

    float getOffsetY();

    float getOffsetZ();
}
