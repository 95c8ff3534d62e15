package app.core.ui.map;

/**
 * Class DefaultZoneMeasure measures plane (Euclidean) distances to the centre of a circular zone.
 */
public class DefaultZoneMeasure
    implements ZoneMeasure
{
    public float centerX, centerY, radius;

    @Override
    public float measure(float x, float y)
    {
        float dx = x - centerX;
        float dy = y - centerY;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        return (d > radius) ? -1.0f : d;
    }

    @Override
    public void setZone(float cx, float cy, float r)
    {
        centerX = cx;
        centerY = cy;
        radius = r;
    }
}
