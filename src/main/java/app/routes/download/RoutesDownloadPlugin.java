/*
 * On each session event, builds a routes download manager from the event's registrar and publishes
 * it in two places: the registrar itself and the PortalConfig held by that registrar. The setup
 * time is logged in milliseconds when logging is enabled.
 */
package app.routes.download;

import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;

import app.session.Registrar;
import app.session.SessionEvent;
import app.session.SessionListener;
import c.a.t.log.Logger;
import portal.config.ParamKeys;
import portal.config.PortalConfig;

public class RoutesDownloadPlugin implements SessionListener, PortalConfig.Lifecycle {
	public IRoutesDownloadManager createManager(Registrar registrar) {
		throw new NullPointerException();
	}

	@Override
	public void activate(PortalConfig portalConfig) {

	}

	@Override
	public void handle(SessionEvent event) {
		long initTime = System.currentTimeMillis();

		// Creating the routes download manager
		Registrar registrar = event.getStore();
		IRoutesDownloadManager manager = createManager(registrar);

		registrar.setAttribute(DownloadConstants.basePath, manager);

		// The cast requires the registrar to already hold a PortalConfig under the default key
		// before the manager is registered on it.
		PortalConfig config = (PortalConfig) registrar
				.getAttribute(ParamKeys.defaultKey);
		config.setAttribute(DownloadConstants.helper, manager);
		if (Logger.getInstance().isEnabled())
			Logger.getInstance().log(
					"routes download manager init in : "
							+ (System.currentTimeMillis() - initTime) + " ms",
					2);
	}
}
