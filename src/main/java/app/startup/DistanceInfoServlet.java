/*
 * Answers a request with a feature's label and a coordinate pair, printed as one ¤-separated line.
 * The broker finds the feature by id. The type of its root geometry decides where the coordinates
 * come from: a chosen child point, the point itself, or the caller's interfaceCoords parameter.
 * When showDistance is on and the location provider has a fix, the distance from the current
 * position to those coordinates is appended to the label. The scheduler task is suspended for the
 * whole request and resumed in finally.
 */
package app.startup;

import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.map.geometry.PositionTracker;
import app.map.geo.GeoDistance;
import portal.history.UrlHistoryUtils;
import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.kml.feature.KmlDocument;
import app.kml.geometry.Layer;
import app.kml.geometry.Placed;
import app.kml.geometry.Point3D;
import app.kml.geometry.Styled;
import app.position.PositionList;
import app.location.gps.LocationProvider;
import app.scheduler.TaskSequencer;
import com.briravio.portal.userlocator.IPosition;
import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DistanceInfoServlet extends AbstractAppServlet {
	public NumberFormat distanceFormat;
	public boolean showDistance = false;
	/**
	 * Equals Float.MAX_VALUE, so by default every measured distance passes the limit in
	 * appendDistance.
	 */
	public float maxDistance = 3.4028235E+38F;

	@Override
	public void handleRequest(ServletRequest req, ServletResponse resp) throws IOException {
		UrlHistoryUtils.removeUrl(this.getRegistrar(), this.getServletPath());
		Registrar reg = this.getRegistrar();
		TaskSequencer tmrTask = (TaskSequencer)reg.getAttribute(ParamKeys.keyA);
		Broker broker = (RoutableBroker)reg.getAttribute(ParamKeys.keyG);
		PortalConfig cfg = (PortalConfig)reg.getAttribute(ParamKeys.defaultKey);
		PrintWriter writer = resp.getWriter();
		try {
			tmrTask.suspend();
			String id = req.getParameter("id");
			String pointNbStr = req.getParameter("nb");
			// -1 means no point was chosen. An empty or non-numeric nb keeps it, so the layer
			// branch below never picks a child.
			int pointNb = -1;
			if (pointNbStr != null) {
				try {
					if (pointNbStr.length() != 0)
						pointNb = Integer.parseInt(pointNbStr);
				} catch (NumberFormatException e) {
					pointNb = -1;
				}
			}
			String coords = req.getParameter("interfaceCoords");

			KmlDocument feature = null;
			float gpsX = 0.0F;float gpsY = 0.0F;
			boolean searchNearest = false;

			if (id != null) {
				try {
					feature = broker.query(id);
				} catch (BrokerException e) {
					feature = null;
				}
			}
			String descr = "...";
			if (feature != null) {
				descr = getDescription(feature, cfg);
				descr = stripHtml(descr);
				if (feature.isOpen()) {
					Styled geoBase = feature.getRootGeometry();
					if (geoBase.getType() == 6) {
						Layer layer = (Layer)geoBase;
						if ((pointNb >= 0) && (pointNb < layer.getChildCount())) {
							Point3D pt = (Point3D)layer.getChild(pointNb);
							gpsX = pt.getX();
							gpsY = pt.getY();
							searchNearest = true;
						}
					} else if (geoBase.getType() == 0) {
						Point3D pt = (Point3D)geoBase;
						gpsX = pt.getX();
						gpsY = pt.getY();
						searchNearest = true;
					} else if ((geoBase.getType() == 1) || (geoBase.getType() == 7)) {
						if ((coords != null) && (coords.length() != 0)) {
							// Expects "x::y"; for example "2.5::48.8" gives gpsX 2.5 and gpsY
							// 48.8.
							String[] tab = coords.split("::");
							gpsX = Float.parseFloat(tab[0]);
							gpsY = Float.parseFloat(tab[1]);
							searchNearest = true;
						}
					}
				}
				// Runs for every found feature; while searchNearest is still false, the label
				// comes back unchanged.
				descr = appendDistance(descr, searchNearest, gpsX, gpsY, cfg);
			}

			// The output is ¤label¤x¤y; when no feature is found it is "¤...¤0.0¤0.0".
			writer.println(new StringBuffer(2048).append("¤").append(descr).append("¤").append(gpsX).append("¤").append(gpsY).toString());
			writer.close();
		} finally {
			tmrTask.resume();
		}
	}

	public String stripHtml(String value) {
		// Flag 2 is Pattern.CASE_INSENSITIVE; each run from < to the next > is removed.
		java.util.regex.Pattern regex = java.util.regex.Pattern.compile("<[^>]*>", 2);

		return regex.matcher(value).replaceAll("");
	}

	public String appendDistance(String descr, boolean searchNearest, float px, float py, PortalConfig cfg) {
		if ((this.showDistance) && (searchNearest) && (cfg.getGeoTransformer() != null)) {
			LocationProvider provider = (LocationProvider)cfg.getMapContextBase();
			boolean initialized = (provider != null) && (provider.isFixed());
			if (initialized) {
				PositionList res = provider.getPositionList(1);
				if (res.size() > 0) {
					IPosition pos = res.getFirst();
					PositionTracker tracker = new PositionTracker(new GeoDistance(cfg.getGeoTransformer()));
					// Only the first position from the provider serves as the origin, and the zone
					// radius is the largest float.
					tracker.setZone(pos.getCenterX(), pos.getCenterY(), Float.MAX_VALUE);
					float dist = tracker.measure(px, py);
					// A result of -1 is skipped, and so is any distance not below maxDistance.
					if ((dist != -1.0F) && (dist < this.maxDistance))
						descr = descr + " (" + formatDistance(dist) + ")";
				}
			}
		}
		return descr;
	}

	public final String formatDistance(float value) {
		if (value <= 0.0F) {
			return "";
		}
		// The DecimalFormat is created once and reused, with its fraction digits set again on
		// every call.
		if (this.distanceFormat == null) {
			this.distanceFormat = new DecimalFormat();
		}
		float tmp = value;

		NumberFormat nf = this.distanceFormat;
		int fractionDigits = 0;
		if (value > 1000.0F) {
			value /= 1000.0F;
			fractionDigits = 1;
		}
		nf.setMaximumFractionDigits(fractionDigits);
		String tail = tmp > 1000.0F ? " km" : " m";
		return this.distanceFormat.format(value) + tail;
	}

	public String getDescription(KmlDocument feature, PortalConfig cfg) {
		String btn = feature.getName();
		// Turns each literal &nbsp; entity in the name into a plain space.
		btn = btn.replace("&nbsp;", " ");
		return btn;
	}
}
