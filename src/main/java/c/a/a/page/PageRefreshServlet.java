/*
 * Refreshes a page by dropping the last recorded URL from the registrar's history and then running
 * the inherited request handling.
 */
package c.a.a.page;

import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;

import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.io.IOException;

public class PageRefreshServlet extends JsNavigationServlet {

	@Override
	public void handleRequest(ServletRequest request, ServletResponse response) throws IOException {
		Registrar registrar = getRegistrar();
		UrlHistory history = UrlHistoryUtils.getHistory(registrar);
		String lastUrl = UrlHistoryUtils.getLastUrl(registrar);
		// The removal comes before delegating, so the inherited handling sees the history without
		// that entry.
		history.removeUrl(lastUrl, 1);
		super.handleRequest(request, response);
	}

}
