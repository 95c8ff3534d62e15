package app.location.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.geo.transform.SphericalMercatorGpsTransformer;
import com.briravio.portal.userlocator.gps.GPSPosition;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* The location feed of the map: fixes from Android's location manager (Robolectric's shadow) become map positions. */
@RunWith(RobolectricTestRunner.class)
public class GpsLocationTrackerTest {

    private static Location fix(String provider, double lon, double lat) {
        Location l = new Location(provider);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void gpsFixBecomesTheMapPositionAndHidesNetworkFixesWhileFresh() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsLocationTracker tracker = new GpsLocationTracker(null, "15000", null);
        tracker.start(new SphericalMercatorGpsTransformer(), 0, 0, 10, null, 30000);
        tracker.setLocationManager(manager);

        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.0, 0.0));
        shadowOf(Looper.getMainLooper()).idle();
        GPSPosition p = (GPSPosition) tracker.getPositionList(3).getFirst();
        assertEquals(111319.49f, p.getCenterX(), 0.1f);
        assertEquals(0f, p.getCenterY(), 0.1f);
        assertSame("the latest position is the fix", p, tracker.getPositionList(0).getFirst());

        // a network fix while the GPS fix is fresh is not used
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 2.0, 0.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(111319.49f, ((GPSPosition) tracker.getPositionList(3).getFirst()).getCenterX(), 0.1f);
        assertEquals(2, tracker.getPositionList(3).size());
    }

    @Test
    public void positionTimesAreGmtOnADeviceOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            GpsLocationTracker tracker = new GpsLocationTracker(null, "15000", null);
            GPSPosition start = new GPSPosition(0f, 0f);
            assertEquals(System.currentTimeMillis(), start.getDate().getTime(), 2000);
            tracker.start(new SphericalMercatorGpsTransformer(), 0, 0, 10, null, 30000);
            tracker.setLocationManager(manager);
            shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.0, 0.0));
            shadowOf(Looper.getMainLooper()).idle();
            GPSPosition fix = (GPSPosition) tracker.getPositionList(0).getFirst();
            assertEquals(start.rawTimeStamp.substring(0, 2), fix.rawTimeStamp.substring(0, 2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
