/*
 * A Container that also returns Shape placemarks by index.
 */
package app.kml.geometry;

public interface Folder extends Container {
    Shape getPlacemark(int i);
}
