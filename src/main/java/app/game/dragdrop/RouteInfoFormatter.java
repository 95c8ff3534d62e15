/*
 * Reads route attributes of a KML feature through FeatureLookup.lookupTextAt, always with the
 * fixed argument 80 and a different index per attribute, and turns them into display strings or
 * null when a value is absent. Numeric attributes are parsed as decimal integers, so non-numeric
 * text makes those getters throw NumberFormatException. Route ids and URLs pass through escapeJs
 * before being placed in the generated JavaScript snippets. getCoordinates separately resolves a
 * feature's first point and maps it through the portal's geo transformer.
 */
package app.game.dragdrop;

import app.broker.core.RoutableBroker;
import app.font2.Table;
import app.kml.feature.FeatureLookup;
import app.kml.feature.KmlDocument;
import app.kml.geometry.Folder;
import app.kml.geometry.Placed;
import app.kml.geometry.Shape;
import app.kml.geometry.Styled;
import app.map.render.Translator;
import app.ui.resource.ObjectCollection;
import com.briravio.portal.geotransform.IGeoTransformer;
import map.feature.FeatureList;
import portal.config.PortalConfig;
import portal.history.UrlHistory;

public abstract class RouteInfoFormatter extends PoiScriptBase {
	/**
	 * Accepts a document only when the first target id of its type's table is neither 90 nor 40;
	 * an empty id array would throw ArrayIndexOutOfBoundsException.
	 */
	public static final FeatureList.Filter routeFilter = new FeatureList.Filter() {

		@Override
		public boolean accept(KmlDocument type, RoutableBroker broker) {
			int[] iconIds = broker.getRegistry().getTable(type.getType()).getTargetIds();
			return iconIds[0] != 90 && iconIds[0] != 40;
		}
	};

	/**
	 * Splits into whole hours and a remainder appended with no unit or padding, e.g. 125 gives
	 * "2h5", 120 gives "2h", and a negative total such as -30 gives "0h".
	 */
	public final String formatDuration2(int totalMinutes) {
		int hours = totalMinutes / 60;
		int minutes = totalMinutes - 60 * hours;

		String res = Integer.toString(hours) + "h";
		if (minutes > 0) {
			res = res + Integer.toString(minutes);
		}
		return res;
	}

	/**
	 * The remainder keeps leading zeros via %03d, e.g. "12345" gives "12km345", "12005" gives
	 * "12km005" and "12000" gives "12km".
	 */
	public String formatDistance(String distanceInMeter) {
		int distancem = Integer.valueOf(distanceInMeter).intValue();
		int distancekm = distancem / 1000;
		int decimal = distancem - distancekm * 1000;

		String res = Integer.toString(distancekm) + "km";
		if (decimal > 0) {
			res = res + String.format("%03d", Integer.valueOf(decimal));
		}
		return res;
	}

	public String getDistanceText(KmlDocument poi, Table f) {
		String str = FeatureLookup.lookupTextAt(poi, f, 80, 2);
		// A missing value or a literal zero both yield null, so callers can treat the distance as
		// absent.
		return (str == null || Integer.parseInt(str) == 0) ? null : formatDistance(str);
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public String buildDownloadScript(String routeId, String routeUrl) {
		// Build the JavaScript functions for the route download page
		String safeId = escapeJs(routeId);
		String safeUrl = escapeJs(routeUrl);
		StringBuffer sb = new StringBuffer();
		sb.append("function getDownloadProgressInPercentRouteContent() {");
		sb.append("return routesDownloadManager.getDownloadProgressPercent('"
				+ safeId + "');");
		sb.append("}");
		sb.append("function getDownloadProgressInMoRouteContent() {");
		sb.append("return routesDownloadManager.getDownloadProgressMega('"
				+ safeId + "');");
		sb.append("}");
		sb.append("function startDownloadRouteContent() {");
		sb.append("routesDownloadManager.startDownload('" + safeId + "', '"
				+ safeUrl + "');");
		sb.append("}");
		sb.append("function isRouteDownloaded() {");
		sb.append("return routesDownloadManager.isRouteDownloaded('" + safeId
				+ "');");
		sb.append("}");
		sb.append("function refreshPage() {");
		// The TS timestamp is fixed when this script is built, not when refreshPage runs, so each
		// rebuilt page gets its own value.
		sb.append("javascript:jsGo.go('getInfoFoi?id="
				+ safeId
				+ "&TS="
				+ System.currentTimeMillis()
				+ "&"
				+ UrlHistory.hNoParam
				+ "')");
		sb.append("}");
		return sb.toString();
	}

	public String getDurationText(KmlDocument poi, Table f) {
		int minutes = getDurationMinutes(poi, f);
		// Zero covers both a missing attribute and a stored zero, and both yield null.
		return minutes == 0 ? null : formatDuration2(minutes);
	}

	public String getLengthText(KmlDocument poi, Table f) {
		String str = FeatureLookup.lookupTextAt(poi, f, 80, 3);
		return (str == null || Integer.parseInt(str) == 0) ? null : str + " m";
	}

	public String getNameOrDefault(KmlDocument poi, Table f) {
		String name = FeatureLookup.lookupTextAt(poi, f, 80, 7);
		return (name == null || name.length() == 0) ? Translator
				.translate("route.yaller") : name;
	}

	public double[] getCoordinates(KmlDocument poi, ObjectCollection resources) {
		PortalConfig conf = (PortalConfig) resources.find(PortalConfig.class);
		IGeoTransformer transformer = conf.getGeoTransformer();
		// Without a transformer no coordinates can be produced, so geometry is not inspected.
		if (transformer == null)
			return null;

		double x, y, z;

		Styled geom = poi.getRootGeometry();
		// A Placed geometry supplies its point directly; otherwise the first point of a Shape is
		// used, or of a Folder's first child cast to Shape, and any empty or other geometry yields
		// null.
		if (geom == null || !(geom instanceof Placed)) {
			Shape shape = null;
			if (geom != null && geom instanceof Shape) {
				shape = (Shape) geom;
				if (shape.getPointCount() == 0)
					return null;
			} else if (geom != null && geom instanceof Folder) {
				Folder f = (Folder) geom;
				if (f.getChildCount() == 0)
					return null;
				shape = (Shape) f.getChild(0);
				if (shape == null || shape.getPointCount() == 0)
					return null;
			} else {
				return null;
			}
			x = shape.getXAt(0);
			y = shape.getYAt(0);
			z = shape.getZAt(0);
		} else {
			Placed placed = (Placed) geom;
			x = placed.getX();
			y = placed.getY();
			z = placed.getZ();
		}

		return transformer.transform(x, y, z);
	}

	public final int getDurationMinutes(KmlDocument poi, Table f) {
		String str = FeatureLookup.lookupTextAt(poi, f, 80, 1);
		// A missing value maps to 0, which getDurationText treats as no duration.
		return str == null ? 0 : Integer.parseInt(str);
	}

	public String getRouteId(KmlDocument poi, ObjectCollection resources) {
		// Unlike the other getters, the table is taken from the resource collection rather than
		// passed in.
		Table f = (Table) resources.find(Table.class);
		return FeatureLookup.lookupTextAt(poi, f, 80, 5);
	}

	public String getRouteName(KmlDocument poi, Table f) {
		String routeName = FeatureLookup.lookupTextAt(poi, f, 80, 4);
		return routeName == null || routeName.length() == 0 ? null : routeName;
	}

	public String buildSelectRouteScript(String url) {
		// Build the JavaScript function that starts the route
		StringBuffer sb = new StringBuffer();
		sb.append("function camOut_startRoute() {");
		sb.append("jsGo.go('selectRoute?id="
				+ escapeJs(url) + "')");
		sb.append("}");
		return sb.toString();
	}

	public boolean isRouteEnabled(KmlDocument poi, Table f) {
		String blocked = FeatureLookup.lookupTextAt(poi, f, 80, 6);
		// Only non-empty text that Boolean.parseBoolean reads as "true", ignoring case, gives
		// true; null, empty or any other text gives false.
		return blocked == null || blocked.length() == 0 ? false : Boolean
				.parseBoolean(blocked);
	}

}
