/*
 * Styles a KML document by starting an Android activity supplied by the host and returning a blank
 * HTML page in its place. The host provides both the player and the activity class. The style call
 * finds the portal configuration in the marker collection and reads the resource provider from it.
 * If the player has no camera permission, it requests it and returns null instead of launching.
 */
package app.nav;

import android.content.Intent;

import app.camera.PlayerProvider;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.ids.IdGenerator;
import app.broker.Provider;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

import com.briravio.android.APlayerSDK26;

public class IntentStyle implements StyleSource{
    public ActivityProvider host = null;
    public APlayerSDK26 player = null;
    /**
     * Passed to startDelayedActivityForResult alongside the intent.
     */
    public final static int styleId = IdGenerator.nextId();
    public IntentStyle(ActivityProvider host){
        player = host.getPlayer();
        this.host = host;
    }
    @Override
    public StyleToken style(Provider provider, ResourceMarker resourceMarker){
        // The marker must be an ObjectCollection that holds a PortalConfig, or this cast fails.
        PortalConfig config = (PortalConfig)(((ObjectCollection)resourceMarker).find(PortalConfig.class));
        ResourceProvider rp = (ResourceProvider) config.getAttribute(ParamKeys.slotX);
        KmlDocument doc = (KmlDocument)provider;
        if(doc != null) {
            // Without permission nothing is launched and the caller gets null rather than the
            // blank page.
            if(!player.hasCameraPermission()) {
                player.requestCameraPermission(true);
                return null;
            }
            Intent i = new Intent(player, host.getActivityClass());
            // All three directories derive from the player's app data path and end in a slash;
            // lfDir also adds the resource provider's name.
            i.putExtra("baseDir",player.getConfig().getAppData() + "/");
            i.putExtra("ncDir",player.getConfig().getAppData() + "/NC/");
            i.putExtra("lfDir",player.getConfig().getAppData() + "/lf/" + rp.getName() + "/");
            // The text of feature 4 is sent as the json extra.
            i.putExtra("json",doc.getFeatureById(4).getText());
            player.startDelayedActivityForResult(i,styleId);
        }
        // Also reached when provider is null, giving a blank page without starting any activity.
        return new TextElement(player.getBlankPageHtml(), provider);
    }

    public static interface ActivityProvider extends PlayerProvider {
        Class<?> getActivityClass();
    }
}
