/*
 * Wraps another ZoneMeasure and forwards both calls to it unchanged, while setZone also keeps the
 * zone's center, radius and squared radius in public fields.
 */
package app.map.geometry;

import app.core.ui.map.DefaultZoneMeasure;
import app.core.ui.map.ZoneMeasure;

public class PositionTracker
    implements ZoneMeasure
{
    public float centerX, centerY, radius, radiusSquared;

    public ZoneMeasure delegate;

    /**
     * With no argument, measuring goes to a new DefaultZoneMeasure.
     */
    public PositionTracker() {
        delegate = new DefaultZoneMeasure();
    }

    public PositionTracker(ZoneMeasure z) {
        delegate = z;
    }

    @Override
    public float measure(float x, float y)
    {
        return delegate.measure(x, y);
    }

    @Override
    public void setZone(float cx, float cy, float r)
    {
        centerX = cx;
        centerY = cy;
        radius = r;
        // radiusSquared stays in step with radius only through setZone.
        radiusSquared = r * r;
        delegate.setZone(cx, cy, r);
    }
}
