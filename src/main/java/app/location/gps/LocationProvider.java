/*
 * Position source that is started with a transformer, two coordinates, a history size, a listener
 * and a time, and reports fix status.
 */
package app.location.gps;

import app.position.PositionSource;

import com.briravio.portal.userlocator.gps.IGPSPositionGeoTransformer;

public interface LocationProvider extends PositionSource {

	void start(IGPSPositionGeoTransformer inv, float x, float y, 
			int historySize, PositionListener posListener, long time);
	boolean isFixed();
}
