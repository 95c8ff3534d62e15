/*
 * Exposes a name, a description, an href string and a Geometry3D of bounds.
 */
package app.kml.geometry;

public interface KmlObject {
    String getName();

    String getDescription();

    String getHref();

    Geometry3D getBounds();
}
