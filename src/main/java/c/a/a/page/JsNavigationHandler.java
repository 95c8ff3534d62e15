package c.a.a.page;

import app.startup.TimestampedServlet;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;

import web.server.Registrar;
import web.server.http.Response;

import com.briravio.android.APlayer;

import java.io.IOException;

public class JsNavigationHandler extends TimestampedServlet {

	@SuppressWarnings("unchecked")
	@Override
	public void writeBody(Registrar registrar, Response response, ErrorResponder errorHandler, String newUrl) throws IOException {
		errorHandler.writeHtml (response, "");
		((APlayer.PageChangerHolder)((PortalConfig)registrar.lookup(ParamKeys.defaultKey)).getAttribute(APlayer.pageChangerKey)).getPageChanger().go (newUrl);
	}

}
