/*
 * Launches a viewer activity for a KML document once camera and storage permissions are both held,
 * and returns a blank HTML page as the style result. style() gets the slot resource from the
 * PortalConfig found in the container. It then builds an Intent with storage directory paths, the
 * text of feature 4, the slot's parameter JSON and the photo prefix, and starts it with the
 * class-wide requestCode. The Host supplies both the player and the viewer class, so the
 * constructor needs a Host whose getPlayer() already returns the player.
 */
package app.augmented.style;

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

import com.briravio.android.APlayerSDK26;

public class AugmentedPictureStyle implements StyleSource {

	public APlayerSDK26 player            = null;
	public Host host                      = null;
    public String photoPrefix             = null;
	/**
	 * Taken once from IdGenerator when the class loads, so every instance launches the viewer with
	 * the same request code, and results for this launch can be matched against this field.
	 */
	public final static int requestCode    = IdGenerator.nextId();

	public interface Host extends PlayerProvider {
		public Class<?> getViewerClass();
	}
	

	public AugmentedPictureStyle(Host player, String photoPrefix) {
		this.player = player.getPlayer();
		this.host   = player;
		this.photoPrefix = photoPrefix;
	}


	@Override
	public StyleToken style(final Provider resource, final ResourceMarker container) {
        ObjectCollection odc = (ObjectCollection)container;
        PortalConfig cfg = (PortalConfig)odc.find(PortalConfig.class);
        ResourceProvider slot = (ResourceProvider)cfg.getAttribute(ParamKeys.slotX);

        KmlDocument doc = (KmlDocument)resource;

		if( doc != null ) {
			// Only one permission is requested per call, camera first, and returning null skips
			// the launch, so style() has to run again after the grant before the viewer opens.
			if( !player.hasCameraPermission() ||
				!player.hasStoragePermission()
			) {
				if( !player.hasCameraPermission() ) {
					player.requestCameraPermission(true);
				}
				else if( !player.hasStoragePermission() ) {
					player.requestStoragePermission(true);
				}
				return null;
			}

			Intent intent = new Intent(player, host.getViewerClass());

			intent.putExtra("baseDir", player.getStorage().getRootPath() + "/");
			intent.putExtra("ncDir",   player.getStorage().getRootPath() + "/NC/");
			intent.putExtra("lfDir",   player.getStorage().getRootPath() + "/lf/"+slot.getName()+"/");

			intent.putExtra("json", doc.getFeatureById(4).getText());
			intent.putExtra("AugmentedPictureParameters.json", slot.getProperty("AugmentedPictureParameters.json"));
			intent.putExtra("photoPrefix", photoPrefix);

			player.startDelayedActivityForResult(intent, requestCode);
		}

		// Also reached when doc is null, so the caller gets a blank page in every case except the
		// permission return above.
		return new TextElement(player.getBlankPageHtml(), resource);
	}
}
