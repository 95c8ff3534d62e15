package app.kml.geometry;

public interface MutableGeometry extends CoordinateSetter {
    void setCoordinateAccess(CoordinateAccess coordinateAccess);

    void setPoint(Point3D point3D);
}
