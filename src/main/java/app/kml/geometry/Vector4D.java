/*
 * A Placed element that adds four scale components: X, Y, Z and W.
 */
package app.kml.geometry;

public interface Vector4D extends Placed {
    float getScaleX();

    float getScaleY();

    float getScaleZ();

    float getScaleW();
}
