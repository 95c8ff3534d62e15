package app.map.geo;

import app.core.ui.map.ZoneMeasure;

import com.briravio.portal.geotransform.IGeoTransformer;

/**
 * Classe donnant la distance en mètre entre deux positions par leur
 * longitude latitude.
 */
public class GeoDistance
    implements ZoneMeasure
{
    public float refLongitude, refLatitude;
    public float maxDistance;
    public IGeoTransformer transformer;

    public GeoDistance(IGeoTransformer t) {
        transformer = t;
    }

    public static final double toRadians(double deg) {
        return(deg * Math.PI / 180.0);
    }

    /**
     * Distance en metres.
     * @param lat1 in decimal degree
     * @param long1 in decimal degree
     * @param lat2 in decimal degree
     * @param long2 in decimal degree
     */
    public static double greatCircleDistance(double lat1, double long1,
                                             double lat2, double long2) {
        // Clamp the cosine to [-1, 1] because rounding can push it slightly past 1 for identical
        // or very close points, and acos would then return NaN. 6366000 is the radius in metres,
        // so 1 degree of arc gives about 111108 m.
        return(Math.acos(Math.max(-1.0, Math.min(1.0,
                         Math.sin(toRadians(lat1)) *
                         Math.sin(toRadians(lat2)) +
                         Math.cos(toRadians(lat1)) *
                         Math.cos(toRadians(lat2)) *
                         Math.cos(toRadians(long1 - long2))))) *
            6366000);
    }

    /**
     * Renvoie la distance en metres a la zone.
     * Renvoie -1 si abs(distance) > distance maximal.
     */
    @Override
    public float measure(float x, float y) {
        double[] tr1 = transformer.transform(refLongitude, refLatitude, 0);
        double[] tr2 = transformer.transform(x, y, 0);
        // Index 1 of each transformed point is read as latitude and index 0 as longitude.
        float d = (float) greatCircleDistance(tr1[1], tr1[0], tr2[1], tr2[0]);
        // The distance is never negative, so -1 marks "beyond range". Before setZone, maxDistance
        // is 0, so any nonzero distance returns -1.
        return (d > maxDistance) ? -1.0f : d;
    }

    /**
     * Definit la reference.
     * @param longitude of reference point
     * @param latitude of reference point
     * @param maxDistance approximative maximal distance
     * up to which distance will be provided by measure()
     */
    @Override
    public void setZone(float longitude, float latitude, float maxDistance) {
        refLongitude = longitude;
        refLatitude = latitude;
        this.maxDistance = maxDistance;
    }
}
