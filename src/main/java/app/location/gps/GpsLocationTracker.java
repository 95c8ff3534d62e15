package app.location.gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import app.position.PositionList;

import com.briravio.portal.userlocator.gps.GPSPosition;
import com.briravio.portal.userlocator.gps.IGPSPositionGeoTransformer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GpsLocationTracker implements LocationProvider, LocationListener {
	
	public PositionHistory latestBuffer;
	public PositionHistory historyBuffer;
	public LocationManager locationManager;
	public SimpleDateFormat timestampFormat;
	public IGPSPositionGeoTransformer transformer;
	public boolean gpsEnabled = false;
	/**
	 * Integer.MAX_VALUE marks that no status has been seen yet, so the first status is treated as
	 * a change.
	 */
	public int lastStatus = Integer.MAX_VALUE;
	public long lastGpsFixTime;
	
	public long lastNetworkFixTime;
	
	// Default timeouts. The GPS timeout may be overridden by the constructor.
	public int gpsTimeout = 15000; // ms
	public int networkTimeout = 60000; // ms
	
	public GpsLocationTracker(IGPSPositionGeoTransformer transformer, String dataAvailabilityTime, LocationManager locationManager) {
		this.transformer = transformer;
		timestampFormat = new SimpleDateFormat("ddMMyyyy HHmmss", Locale.US);
		timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.locationManager = locationManager;
		
		// The dataAvailabilityTime parameter is expected to be a numeric value in milliseconds.
		if (dataAvailabilityTime != null) {
			try {
				// A non-numeric value keeps the 15000 ms default.
				gpsTimeout = Integer.parseInt(dataAvailabilityTime);
			} catch (NumberFormatException ex) { }
		}
		
		if (locationManager != null) {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// A zero interval and zero distance ask for every update. This one listener receives
			// both providers.
			this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}
		
	}

	@Override
	public String getName() {
		if (transformer != null)
			return transformer.to();
		return null;
	}

	@Override
	public PositionList getPositionList(int maxSize) {
		// maxSize only selects the buffer. Zero, or a missing or empty history, yields the
		// single-entry latest buffer, which is null before start().
		if (maxSize == 0 || historyBuffer == null || historyBuffer.size() == 0)
			return latestBuffer;
		return historyBuffer;
	}

	@Override
	public synchronized void start(IGPSPositionGeoTransformer tr, float x, float y, 
			int bufferSize, PositionListener posListener, long startTime) {
		
		transformer = tr;
		
		GPSPosition position = new GPSPosition(x, y);
		
		// Capacity 1 keeps only the newest position. Both buffers are seeded with the start
		// coordinates.
		latestBuffer = new PositionHistory(1);
		latestBuffer.add(position);
		
		historyBuffer = new PositionHistory(bufferSize);
		historyBuffer.add(position);
	}
	
	@Override
	public boolean isFixed() {

		// lastNetworkFixTime is stamped for every buffered fix, GPS or network, so this reports
		// whether any position arrived within networkTimeout.
		return (lastNetworkFixTime != 0 && (SystemClock.elapsedRealtime() - lastNetworkFixTime) < networkTimeout);
	}

	/**
	 * Creates an instance of the GPSPosition object from a Location object
	 *
	 * @param location - location of interest
	 * @return - instance of GPSPosition type
	 */
	public GPSPosition toGpsPosition(Location location) {
		final Date now = new Date();
		// "ddMMyyyy " is nine characters, so this keeps only the "HHmmss" time of the current
		// moment in GMT, not the fix time.
		String timestamp = timestampFormat.format(now).substring(9);
		
		GPSPosition gpsPos = new GPSPosition();
		gpsPos.set((float)location.getLongitude(), (float)location.getLatitude(), (float)location.getAltitude(), 
					timestamp, location.getAccuracy());

		if (transformer != null)
			transformer.transform(gpsPos);
	
		return gpsPos;
	}

	/**
	 * Returns the current Location Manager
	 */
	public LocationManager getLocationManager() {
		return locationManager;
	}

	/**
	 * Checks if the last GPS fix is recent enough.
	 * @return boolean
	 */
	public final boolean isGpsFresh() {
		return gpsEnabled && lastGpsFixTime != 0 &&
				(SystemClock.elapsedRealtime() - lastGpsFixTime) < gpsTimeout;
	}

	/**
	 * Checks whether the GPS provider is enabled or not.
	 *
	 * @return boolean
	 */	
	public boolean isGpsEnabled() {
		return gpsEnabled;
	}


	/**
	 * Sets the location manager. Pass null to disconnect from it.
	 *
	 * @param mgr LocationManager
	 */
	public void setLocationManager(LocationManager mgr) {
		if (mgr != null) {
			// The same manager is already registered, so it is not registered again.
			if (locationManager == mgr) return;
			else {
				locationManager = mgr;
				gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
			}
		} else if (locationManager != null) { // Disconnect
			gpsEnabled = false;
			// Unregister before dropping the reference, or updates keep arriving.
			locationManager.removeUpdates(this);
			locationManager = null;
		}
	}

	
	/**
	 * Called whenever a location change is detected by this tracker. Network
	 * fixes are ignored while a fresh GPS fix exists; GPS fixes are always used
	 * as the current position.
	 *
	 * @param location Location
	 */
	@Override
	synchronized public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		} else if (transformer == null) {
			return;
		}

		if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			// This is stamped before the check below, so network fixes arriving within gpsTimeout
			// after this are dropped.
			lastGpsFixTime = SystemClock.elapsedRealtime();
			gpsEnabled = true;
		}
		
		// A newly acquired fix is a GPS fix OR
		// It is a network fix and we currently have no fresh GPS fix
		if (location.getProvider().equals(LocationManager.GPS_PROVIDER) ||
			(!isGpsFresh())) {
		
			// Use the current location received as the new buffered position
			final GPSPosition gpsPos = toGpsPosition(location);
			lastNetworkFixTime = SystemClock.elapsedRealtime();
				
			// Null until start() has been called.
			if (latestBuffer != null)
				latestBuffer.add(gpsPos);
			if (historyBuffer != null)
				historyBuffer.add(gpsPos);
		}
	}

	/**
	 * Called when a location provider has been disabled.
	 *
	 * @param provider String
	 */
	@Override
	public void onProviderDisabled(String provider) {
		if (provider != null)
			if (provider.equals(LocationManager.GPS_PROVIDER)) {
				gpsEnabled = false;
				// A zeroed fix time makes isGpsFresh false until the next GPS fix.
				lastGpsFixTime = 0;
			}
	}

	/**
	 * Called when a location provider has been enabled. For the network
	 * provider, its last known location is buffered.
	 *
	 * @param provider String
	 */
	@Override
	public void onProviderEnabled(String provider) {
		if (provider != null && provider.equals(LocationManager.GPS_PROVIDER)) {
			gpsEnabled = true;
			lastGpsFixTime = 0; // Clear out any previous GPS fix.
		} else if (provider != null && provider.equals(LocationManager.NETWORK_PROVIDER)) {
			
			if (locationManager != null) {
				// The network provider's last known location is buffered at once, without waiting
				// for the next update.
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					final GPSPosition gpsPos = toGpsPosition(location);
					lastNetworkFixTime = SystemClock.elapsedRealtime();
					if (latestBuffer != null)
						latestBuffer.add(gpsPos);
					if (historyBuffer != null)
						historyBuffer.add(gpsPos);
				}	
			}
		}
	}

	/**
	 * Called when the status of a location provider has been changed.
	 *
	 * @param provider String
	 * @param status int
	 * @param p2 Bundle
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle p2) {
		try {
			if (status == android.location.LocationProvider.OUT_OF_SERVICE) {
				lastStatus = status;
				onProviderDisabled(null);
			} else if (lastStatus == Integer.MAX_VALUE || lastStatus != status) {
				lastStatus = status;
				onProviderEnabled(null);
			}
		} catch (NullPointerException npe) {
		}
	}

	@Override
	public void stop() {
		// The manager reference and the buffers are kept.
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}


}
