/*
 * A Placed element that adds a float width and height.
 */
package app.kml.geometry;

public interface Extent2D extends Placed {
    float getWidth();

    float getHeight();
}
