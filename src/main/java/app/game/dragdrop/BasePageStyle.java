package app.game.dragdrop;

import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;
import java.util.LinkedList;
import java.util.List;
import portal.config.PortalConfig;

/**
 * Base of the pages that list the downloaded routes.
 */
public abstract class BasePageStyle extends PoiScriptBase {

	/**
	 * @return one item per downloaded route, whose action deletes it; null without a download manager
	 */
	public List<Item> getRouteItems(final IRoutesDownloadManager downloader, final ObjectCollection objects) {
		if (downloader == null) {
			return null;
		}
		final RoutableBroker broker = ((PortalConfig) objects.find(PortalConfig.class)).getCriteriaSource();
		final String[] routes = downloader.listRoutes();
		final List<Item> items = new LinkedList<Item>();
		for (int i = 0; i < routes.length; i++) {
			try {
				final KmlDocument doc = broker.query(routes[i]);
				items.add(new PoiItem(routes[i], "javascript:camOut_deleteRoute('" + routes[i] + "')",
						getListIcon(doc, objects), doc.getName(), null, false, null));
			} catch (BrokerException ex) {
				ex.printStackTrace();
			}
		}
		return items;
	}
}
