package app.core.data.geo;

import app.kml.geometry.Geometry3D;

/**
 * Class Vector4Shape is an elliptic cylinder: an ellipse extruded over the given height centred on z.
 */
public class Vector4Shape extends VectorShape
{
    public final float centerZ, height;

    public Vector4Shape(float x, float y, float z, float semiMajor, float semiMinor, float rotation, float height,
                        Geometry3D bounds)
    {
        super(x, y, semiMajor, semiMinor, rotation, bounds);
        this.centerZ = z;
        this.height = height;
    }

    @Override
    public boolean contains(float x, float y, float z)
    {
        return Math.abs(z - centerZ) <= height / 2f && super.contains(x, y, z);
    }
}
