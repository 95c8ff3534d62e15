/*
 * Launches the host's player activity from a KML style document and shows a blank page in its
 * place. The constructor caches the host's player. Each style call reads the portal config and
 * resource from the marker. It then builds an intent with storage directories and the text of
 * feature 3 as JSON, and starts it under this class's request code.
 */
package c.a.a.launch;

import android.content.Intent;

import app.camera.PlayerProvider;
import app.kml.feature.KmlDocument;
import app.broker.Provider;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.ids.IdGenerator;

import com.briravio.android.APlayerSDK26;

public class PlayerLaunchStyle implements StyleSource {

	/**
	 * Set once from IdGenerator when the class loads, and passed with each launch as the request
	 * code.
	 */
	public static final int requestCode = IdGenerator.nextId();

	public APlayerSDK26 player = null;
	public LaunchTarget host = null;

	public PlayerLaunchStyle(LaunchTarget host) {
		this.player = host.getPlayer();
		this.host = host;
	}
	
	public interface LaunchTarget extends PlayerProvider {

		Class<?> getPlayerActivity();
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public StyleToken style(Provider provider, ResourceMarker marker) {
		
		// The marker must be an ObjectCollection that holds a PortalConfig; the resource stored
		// under slotX names the lf subdirectory.
		PortalConfig mainConfig = (PortalConfig)((ObjectCollection)marker).find(PortalConfig.class);
		ResourceProvider resource = (ResourceProvider)mainConfig.getAttribute(ParamKeys.slotX);
		
		KmlDocument styleKml = (KmlDocument)provider;
		// A null provider skips the launch, but a blank page is still returned.
		if (styleKml != null) {
			Intent intent = new Intent (player, host.getPlayerActivity());
			intent.putExtra("baseDir", player.getStorage().getRootPath() + "/");
			intent.putExtra("ncDir", player.getStorage().getRootPath() + "/NC/");
			intent.putExtra("lfDir", player.getStorage().getRootPath() + "/lf/" + resource.getName() + "/");
			intent.putExtra("json", styleKml.getFeatureById(3).getText());
			player.startDelayedActivityForResult(intent, requestCode);
		}
		
		return new TextElement(player.getBlankPageHtml(), provider);
	}

}
