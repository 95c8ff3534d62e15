package app.core.data.geo;

import app.kml.geometry.Geometry3D;

/**
 * Class ElevatedShape is a circle: a centre and a radius.
 */
public class ElevatedShape extends Shape
{
    public final float centerX, centerY, radius;

    public ElevatedShape(float x, float y, float radius, Geometry3D bounds)
    {
        super(bounds);
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
    }

    @Override
    public boolean contains(float x, float y, float z)
    {
        float dx = x - centerX;
        float dy = y - centerY;
        return dx * dx + dy * dy <= radius * radius;
    }
}
