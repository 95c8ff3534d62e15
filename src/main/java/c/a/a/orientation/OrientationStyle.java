/*
 * Starts the host's orientation activity from a KML style document after deciding whether the
 * capture is on site. When on-site checking is on and the root geometry is placed, a fixed current
 * position is measured against the placemark and compared with a configurable limit. The six
 * sensor styles are then checked for text. Those two results decide whether the camera permission
 * is requested instead. Otherwise an intent is started under this class's request code, carrying
 * storage paths, feature 4's JSON, an optional orientation table and two flags.
 */
package c.a.a.orientation;

import android.content.Intent;

import app.broker.Provider;
import app.camera.PlayerProvider;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import app.kml.geometry.Placed;
import app.kml.geometry.Styled;
import app.location.gps.LocationProvider;
import app.map.geometry.PositionTracker;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.ids.IdGenerator;

import com.briravio.android.APlayerSDK26;
import com.briravio.portal.userlocator.IPosition;

public class OrientationStyle implements StyleSource {

	public static interface OrientationTarget extends PlayerProvider {

		Class<?> getOrientationActivity();
		
	}
	
	public static final int requestCode = IdGenerator.nextId();
	/**
	 * Style ids checked for sensor text; sensorCount follows the array length.
	 */
	public static final int[] sensorIndices = {1, 2, 3, 4, 5, 6};
	public static final int sensorCount = sensorIndices.length;

	public APlayerSDK26 player = null;
	public OrientationTarget host = null;
	public boolean onsiteOnly = true;
	public boolean useCompass = true;
	public String locateMeUrl = null;
	
	/**
	 * Defaults to on-site checking and compass use, with no locate-me URL.
	 */
	public OrientationStyle(OrientationTarget host) {
		this (host, true, true);
	}
	
	public OrientationStyle(OrientationTarget host, boolean onsiteOnly, boolean useCompass) {
		this (host, onsiteOnly, useCompass, null);
	}
	
	public OrientationStyle(OrientationTarget host, boolean onsiteOnly, boolean useCompass, String locateMeUrl) {
		this.player = host.getPlayer();
		this.host = host;
		this.onsiteOnly = onsiteOnly;
		this.useCompass = useCompass;
		this.locateMeUrl = locateMeUrl;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public StyleToken style(Provider provider, ResourceMarker marker) {

		PortalConfig mainConfig = (PortalConfig)((ObjectCollection)marker).find(PortalConfig.class);
		ResourceProvider resource = (ResourceProvider)mainConfig.getAttribute(ParamKeys.slotX);
		
		KmlDocument styleKml = (KmlDocument)provider;
		if (styleKml != null) {
			Styled root = styleKml.getRootGeometry();
			boolean compassOnly = this.useCompass;
			boolean onsiteCapture = false;
			if (this.onsiteOnly && (root instanceof Placed)) {
				@SuppressWarnings("rawtypes")
				Placed placed = (Placed)root;
				LocationProvider lp = mainConfig.getMapContext();
				// Without a fixed position, onsiteCapture stays false.
				if (lp.isFixed()) {
					PositionTracker tracker = new PositionTracker();
					// Only the first position is used; the tracker zone is centred on it before
					// the placemark is measured.
					IPosition position = lp.getPositionList(1).getFirst();
					tracker.setZone (position.getCenterX(), position.getCenterY(), 5000000);
					double d = tracker.measure (placed.getX(), placed.getY());
					// Default limit, kept when the config value is absent, empty or unparsable;
					// "40" would raise it to 40, while "abc" leaves 25.
					float t = 25.0f;
					String threshold = mainConfig.getConfigValue("table.orientation.camera.distance.max");
					if (threshold != null && threshold.length() != 0) {
						try {
							t = Float.parseFloat(threshold);
						}
						catch (NumberFormatException e) {
							// Garder t par défaut
						}
					}
					// Inclusive: with the default limit, d of 25 counts as on site and 25.1 does
					// not.
					if (0.0 <= d && d <= t) onsiteCapture = true;
				}
			}
			int i;
			boolean showsSensors = false;
			// Stops at the first style with non-empty text; i counts from 1, so the array is read
			// at i-1.
			for (i = 1; i <= sensorCount; i++) {
				Style sensorStyle = styleKml.getStyle(sensorIndices[i-1]);
				if (sensorStyle.getText() != null && sensorStyle.getText().length() != 0) {
					showsSensors = true;
					break;
				}
			}
			
			// La caméra est nécessaire : demander la permission et ne rien afficher pour l'instant
			if (onsiteOnly && (!showsSensors || onsiteCapture) && !this.player.hasCameraPermission()) {
				this.player.requestCameraPermission(true);
				return null;
			}
			
			Intent intent = new Intent (player, host.getOrientationActivity());
			intent.putExtra("baseDir", player.getStorage().getRootPath() + "/");
			intent.putExtra("ncDir", player.getStorage().getRootPath() + "/NC/");
			intent.putExtra("lfDir", player.getStorage().getRootPath() + "/lf/" + resource.getName() + "/");
			intent.putExtra("json", styleKml.getFeatureById(4).getText());
			String orientationTable = resource.getProperty("OrientationTable.json");
			if (orientationTable != null && orientationTable.length() != 0) intent.putExtra("OrientationTable.json", orientationTable);
			// onsiteCapture is set only under onsiteOnly, so this is "1" only for a measured
			// on-site position.
			intent.putExtra("onsite", onsiteCapture && onsiteOnly ? "1" : "0");
			intent.putExtra("useCompass", compassOnly ? "1" : "0");
			// The document name is appended to the base URL with no separator added.
			if (locateMeUrl != null) intent.putExtra("locateMeURL", locateMeUrl + styleKml.getName2()); 
			player.startDelayedActivityForResult(intent, requestCode);
		}

		return new TextElement(player.getBlankPageHtml(), provider);
	}

}
