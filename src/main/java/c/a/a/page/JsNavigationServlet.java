package c.a.a.page;

import app.startup.GbPageServlet;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.history.UrlHistory;

import web.server.Registrar;
import web.server.http.Response;

import com.briravio.android.APlayer;

import java.io.IOException;

public class JsNavigationServlet extends GbPageServlet {

	@SuppressWarnings("unchecked")
	@Override
	public void writeBody(Registrar registrar, Response response, ErrorResponder errorResponder, UrlHistory urlHistory, String url) throws IOException {
		errorResponder.writeHtml (response, "");
		((APlayer.PageChangerHolder)((PortalConfig)registrar.lookup(ParamKeys.defaultKey)).getAttribute(APlayer.pageChangerKey)).getPageChanger().go (url);
	}

}
