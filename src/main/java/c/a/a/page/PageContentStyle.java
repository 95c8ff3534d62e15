/*
 * Asks the player's page changer, taken from the marker's configuration, to open a page, and
 * returns a text element. Options come from the provider or the marker collection; without them
 * the default page is used.
 */
package c.a.a.page;

import app.broker.Provider;
import app.map.render.RequestBase;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import portal.config.PortalConfig;

import com.briravio.android.APlayer;

import java.util.Date;

public class PageContentStyle implements StyleSource {

	public boolean delayed = false;
	
	public PageContentStyle (boolean delayed) {
		this.delayed = delayed;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public StyleToken style(Provider provider, ResourceMarker marker) {
		RequestBase.Options options = provider instanceof RequestBase.Options ? (RequestBase.Options)provider : null;
		// Consulted only when the provider isn't itself the options.
		if (options == null && marker != null && marker instanceof ObjectCollection && !((ObjectCollection)marker).isEmpty()) options = (RequestBase.Options)((ObjectCollection)marker).find(RequestBase.Options.class);
		String url = "getHomePage";
		boolean enabled = true;
		if (options != null) {
			url = options.name;
			enabled = options.enabled;
		}
		if (enabled && url != null) {
			// Adds TS set to the current milliseconds with ? or &, e.g. page?a=1 becomes
			// page?a=1&TS=<millis>.
			boolean first = url.indexOf('?') == -1;
			url += first ? "?" : "&";
			url += "TS=";
			url += new Date().getTime();
		}
		APlayer.JSPageChanger www = ((APlayer.PageChangerProvider)((PortalConfig)((ObjectCollection)marker).find (PortalConfig.class)).getAttribute(APlayer.pageChangerKey)).getPageChanger();
		// Delayed mode schedules the page with the option index and returns the label as HTML,
		// wrapped in a body unless it contains <html.
		if (delayed && options != null) {
			www.goDelayed (url, options.index);
			if (options.label.indexOf("<html") != -1) {
				return new TextElement(options.label, provider);
			}
			return new TextElement("<html><head/><body>" + options.label + "</body></html>", provider);
		}
		// url is null only if the options gave a null name.
		if (url != null) {
			www.go(url);
			return new TextElement("", provider);
		}
		return new TextElement("<html/>", provider);
	}

}
