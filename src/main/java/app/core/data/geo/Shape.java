package app.core.data.geo;

import app.kml.geometry.Geometry3D;

/**
 * Class Shape is a geofence: a zone that tells whether a position lies in it. {@link #intersects} is the quick test
 * against the zone's bounding box, {@link #contains} the exact one.
 */
public abstract class Shape
{
    public final Geometry3D bounds;

    public Shape(Geometry3D bounds)
    {
        this.bounds = bounds;
    }

    /**
     * Tells whether (x, y) lies in the bounding box; flat shapes ignore the altitude.
     */
    public boolean intersects(float x, float y, float z)
    {
        return x >= bounds.getMinX() && x <= bounds.getMaxX()
                && y >= bounds.getMinY() && y <= bounds.getMaxY();
    }

    public abstract boolean contains(float x, float y, float z);
}
