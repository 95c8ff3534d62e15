/*
 * Opens the big-images activity for one scene of a KML document and returns a blank HTML page as
 * the style result. The activity receives translated UI texts, storage paths and the slot's
 * parameter JSON. The slot resource comes from the PortalConfig found in the container, and only
 * camera permission is checked before launching. sceneIndex, fixed at construction, picks the KML
 * feature whose text is sent as the "json" extra.
 */
package app.bigimages.style;

import android.content.Intent;

import app.camera.PlayerProvider;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.broker.Provider;
import app.kml.feature.KmlDocument;
import portal.ids.IdGenerator;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import app.map.render.Translator;

import com.briravio.android.APlayerSDK26;

import java.util.HashMap;

public class BigImagesStyle implements StyleSource {

	public APlayerSDK26 player            = null;
	public Host host                      = null;
    public int sceneIndex;
	/**
	 * Taken once from IdGenerator when the class loads, so all instances share one request code
	 * for matching the activity's result.
	 */
	public final static int requestCode    = IdGenerator.nextId();

	public interface Host extends PlayerProvider {
		public Class<?> getBigImagesClass();
	}
	

	public BigImagesStyle(Host player, int sceneIndex) {
		this.player = player.getPlayer();
		this.host   = player;
		this.sceneIndex = sceneIndex;
	}


	@Override
	public StyleToken style(final Provider resource, final ResourceMarker container) {
		ObjectCollection odc = (ObjectCollection)container;
		PortalConfig cfg = (PortalConfig)odc.find(PortalConfig.class);
		ResourceProvider slot = (ResourceProvider)cfg.getAttribute(ParamKeys.slotX);

		KmlDocument doc = (KmlDocument)resource;
		if( doc != null ) {
			// Without camera permission the request is made and null is returned, so nothing
			// launches until style() is called again after the grant.
			if ( !player.hasCameraPermission() ) {
				if( !player.hasCameraPermission() ) {
					player.requestCameraPermission(true);
				}
				return null;
			}

			Intent intent = new Intent(player, host.getBigImagesClass());

			// Each key is stored with its own translation from Translator, so the launched
			// activity receives the texts already translated, under the same key names, inside one
			// serializable map extra.
			HashMap<String,String> keys = new HashMap<>();
			keys.put("bigimages.intro.infotext"        , Translator.translate("bigimages.intro.infotext"));
			keys.put("bigimages.virtualvisit.buttontext", Translator.translate("bigimages.virtualvisit.buttontext"));
			keys.put("bigimages.imhere.buttontext"     , Translator.translate("bigimages.imhere.buttontext"));
			keys.put("bigimages.back.buttontext"       , Translator.translate("bigimages.back.buttontext"));
			keys.put("bigimages.back.infotext"         , Translator.translate("bigimages.back.infotext"));
			keys.put("bigimages.camera.infotext"       , Translator.translate("bigimages.camera.infotext"));
			keys.put("bigimages.compass.infotext"      , Translator.translate("bigimages.compass.infotext"));
			keys.put("bigimages.slider.infotext"       , Translator.translate("bigimages.slider.infotext"));
			keys.put("bigimages.zoomAR.infotext"       , Translator.translate("bigimages.zoomAR.infotext"));
			keys.put("bigimages.zoomVR.infotext"       , Translator.translate("bigimages.zoomVR.infotext"));
			keys.put("bigimages.select.infotext"       , Translator.translate("bigimages.select.infotext"));
			intent.putExtra("keys", keys);

			// All three paths end with a slash and lfDir is per slot; for example, root /data with
			// a slot named s1 gives /data/lf/s1/.
			intent.putExtra("baseDir", player.getStorage().getRootPath() + "/" );
			intent.putExtra("ncDir",   player.getStorage().getRootPath() + "/NC/" );
			intent.putExtra("lfDir",   player.getStorage().getRootPath() + "/lf/" + slot.getName() + "/");

			// sceneIndex is passed straight to getFeatureById as the feature id.
			intent.putExtra("json", doc.getFeatureById(sceneIndex).getText() );
			intent.putExtra("BigImagesParameters.json", slot.getProperty("BigImagesParameters.json") );

			player.startDelayedActivityForResult(intent, requestCode);
		}
		return new TextElement(player.getBlankPageHtml(), resource);
	}
}
