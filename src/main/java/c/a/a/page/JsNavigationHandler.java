/*
 * Servlet body writer that answers with empty HTML. It then sends the player's page changer to
 * newUrl, finding the changer through the portal config stored in the registrar.
 */
package c.a.a.page;

import app.startup.TimestampedServlet;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;

import app.session.Registrar;
import app.servlet.ServletResponse;

import com.briravio.android.APlayer;

import java.io.IOException;

public class JsNavigationHandler extends TimestampedServlet {

	@SuppressWarnings("unchecked")
	@Override
	public void writeBody(Registrar registrar, ServletResponse response, ErrorResponder errorHandler, String newUrl) throws IOException {
		errorHandler.writeHtml (response, "");
		((APlayer.PageChangerProvider)((PortalConfig)registrar.getAttribute(ParamKeys.defaultKey)).getAttribute(APlayer.pageChangerKey)).getPageChanger().go (newUrl);
	}

}
