/*
 * A Container whose geometries are read by index as Placed elements.
 */
package app.kml.geometry;

public interface Layer extends Container {
    Placed getGeometryAt(int i);
}
