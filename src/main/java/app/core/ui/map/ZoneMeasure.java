package app.core.ui.map;

/**
 * Interface ZoneMeasure gives the distance of a point to the centre of a circular zone.
 */
public interface ZoneMeasure
{
    /**
     * Returns the distance from (x, y) to the zone's centre, or -1 when it is farther than the zone's radius.
     */
    public float measure(float x, float y);

    /**
     * Sets the zone's centre and radius.
     */
    public void setZone(float cx, float cy, float r);
}
