package app.core.data.geo;

import app.kml.geometry.Geometry3D;

/**
 * Class ExtentShape is a cylinder: a circle of the given radius, extruded over the given height centred on z.
 */
public class ExtentShape extends ElevatedShape
{
    public final float centerZ, height;

    public ExtentShape(float x, float y, float z, float radius, float height, Geometry3D bounds)
    {
        super(x, y, radius, bounds);
        this.centerZ = z;
        this.height = height;
    }

    @Override
    public boolean contains(float x, float y, float z)
    {
        return Math.abs(z - centerZ) <= height / 2f && super.contains(x, y, z);
    }
}
