/*
 * Converts spherical Mercator plane coordinates in metres back to longitude and latitude in
 * degrees, passing altitude through unchanged.
 */
package app.geo.transform;

import com.briravio.portal.geotransform.IGeoTransformer;

public class MercatorGeoTransformer implements IGeoTransformer {

	public final double sinh(double value) {
		return (Math.exp(value) - Math.exp(-value)) / 2.0;
	}

	@Override
	public double[] transform(final double lon, final double lat, final double alt) {
        // 2.0037508E07 metres: half the width of the spherical Mercator plane
        final double x = lon / 2.0037508E07 * 180;
        // atan(sinh(v)) turns the northing, scaled to radians, back into latitude in radians.
        final double y = Math.atan(sinh(lat * Math.PI / 2.0037508E07));
        return new double[] { x, Math.toDegrees(y), alt };
	}
}
