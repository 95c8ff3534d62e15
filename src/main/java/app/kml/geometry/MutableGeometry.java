/*
 * A CoordinateSetter that can also be extended by another point sequence or set from one point.
 */
package app.kml.geometry;

public interface MutableGeometry extends CoordinateSetter {
    void extendBy(CoordinateAccess coordinateAccess);

    void setPoint(Point3D point3D);
}
