/*
 * An SVG element exposing a 3D position and letting attributes be set by name.
 */
package app.gl.view;

public interface SvgElement {
    float getX();
    float getY();
    float getZ();
    void setAttribute(String name, String value);
}
