package app.core.data.geo;

import app.kml.geometry.Geometry3D;

/**
 * Class VectorShape is an ellipse: a centre, the two semi-axes and the angle (radians) of the major axis from x.
 */
public class VectorShape extends Shape
{
    public final float centerX, centerY, semiMajor, semiMinor, rotation;

    public VectorShape(float x, float y, float semiMajor, float semiMinor, float rotation, Geometry3D bounds)
    {
        super(bounds);
        this.centerX = x;
        this.centerY = y;
        this.semiMajor = semiMajor;
        this.semiMinor = semiMinor;
        this.rotation = rotation;
    }

    @Override
    public boolean contains(float x, float y, float z)
    {
        double dx = x - centerX;
        double dy = y - centerY;
        double cos = Math.cos(rotation);
        double sin = Math.sin(rotation);
        double u = (dx * cos + dy * sin) / semiMajor;
        double v = (-dx * sin + dy * cos) / semiMinor;
        return u * u + v * v <= 1.0;
    }
}
