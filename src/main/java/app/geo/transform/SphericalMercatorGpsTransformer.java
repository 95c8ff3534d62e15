/*
 * Projects a GPS position in place from degrees to spherical Mercator metres, overwriting its x
 * and y, and names that target system.
 */
package app.geo.transform;

import com.briravio.portal.userlocator.gps.GPSPosition;
import com.briravio.portal.userlocator.gps.IGPSPositionGeoTransformer;

public class SphericalMercatorGpsTransformer implements IGPSPositionGeoTransformer {

	@Override
	public void transform(GPSPosition pos) {
		// metres per degree of longitude
		double x = pos.x * 111319.49079327358;
		// The latitude in radians feeds ln(tan φ + sec φ), the Mercator northing, which is then
		// scaled by the radius.
		double xlat = Math.toRadians(pos.y);
		// earth radius in metres
		double y = Math.log(Math.tan(xlat)
				+ 1.0 / Math.cos(xlat)) * 6.378137000000001E06;
		pos.x = (float)x;
		pos.y = (float)y;
	}

	@Override
	public String to() {
		return "SphericalMercator";
	}

}
