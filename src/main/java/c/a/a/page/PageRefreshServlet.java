package c.a.a.page;

import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;

import web.server.Registrar;
import web.server.http.Request;
import web.server.http.Response;

import java.io.IOException;

public class PageRefreshServlet extends JsNavigationServlet {

	@Override
	public void handleRequest(Request request, Response response) throws IOException {
		Registrar registrar = getRegistrar();
		UrlHistory history = UrlHistoryUtils.getHistory(registrar);
		String lastUrl = UrlHistoryUtils.getLastUrl(registrar);
		history.removeUrl(lastUrl, 1);
		super.handleRequest(request, response);
	}

}
