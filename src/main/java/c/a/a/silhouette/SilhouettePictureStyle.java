/*
 * Starts the host's silhouette picture activity from a KML style document once camera and storage
 * permissions are held. A boolean feature picks portrait mode, which selects both the activity
 * class and the parameter JSON. The intent also carries storage paths, feature 5's JSON and the
 * photo prefix, and is started under this class's request code.
 */
package c.a.a.silhouette;

import android.content.Intent;

import app.broker.Provider;
import app.camera.PlayerProvider;
import app.kml.feature.BooleanFeature;
import app.kml.feature.Feature;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.ids.IdGenerator;

import com.briravio.android.APlayerSDK26;

public class SilhouettePictureStyle implements StyleSource {

	public static interface SilhouetteTarget extends PlayerProvider {
	
		Class <?> getSilhouetteActivity(boolean acquirePortraitByDefault);
		
	}
	
	public static final int requestCode = IdGenerator.nextId();

	public APlayerSDK26 player = null;
	public SilhouetteTarget host = null;
	public String photoPrefix = null;
	
	public SilhouettePictureStyle (SilhouetteTarget host, String photoPrefix) {
		this.player = host.getPlayer();
		this.host = host;
		this.photoPrefix = photoPrefix;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public StyleToken style(Provider provider, ResourceMarker marker) {

		PortalConfig mainConfig = (PortalConfig)((ObjectCollection)marker).find(PortalConfig.class);
		ResourceProvider resource = (ResourceProvider)mainConfig.getAttribute(ParamKeys.slotX);
		KmlDocument styleKml = (KmlDocument)provider;
		if (styleKml != null) {
			// Only one permission is requested per call, camera first. With both missing, this
			// call asks for the camera and returns null, and a later call asks for storage.
			if (!this.player.hasCameraPermission() || !this.player.hasStoragePermission()) {
				if (!this.player.hasCameraPermission()) this.player.requestCameraPermission(true);
				else this.player.requestStoragePermission(true);
				return null;
			}
			Feature landscapeModeFeature = styleKml.getFeatureById(6);
			boolean portraitMode = false;
			// Only a BooleanFeature with id 6 can turn portrait mode on; a missing feature or
			// another feature type leaves it false.
			if (landscapeModeFeature != null && (landscapeModeFeature instanceof BooleanFeature)) portraitMode = ((BooleanFeature)landscapeModeFeature).getValue();
			Intent intent = new Intent (player, host.getSilhouetteActivity(portraitMode));
			intent.putExtra("baseDir", player.getStorage().getRootPath() + "/");
			intent.putExtra("ncDir", player.getStorage().getRootPath() + "/NC/");
			intent.putExtra("lfDir", player.getStorage().getRootPath() + "/lf/" + resource.getName() + "/");
			intent.putExtra("json", styleKml.getFeatureById(5).getText());
			// Both modes use the same extra key, so the activity reads one name whichever property
			// was chosen.
			intent.putExtra("SilhouettePictureParameters.json", portraitMode ? resource.getProperty("SilhouettePicturePortraitParameters.json") : resource.getProperty("SilhouettePictureParameters.json"));
			// Passed as given, even when null.
			intent.putExtra("photoPrefix", photoPrefix);
			player.startDelayedActivityForResult(intent, requestCode);
		}
		
		return new TextElement(player.getBlankPageHtml(), provider);
	}

}
