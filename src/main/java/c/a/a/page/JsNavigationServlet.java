/*
 * Page-servlet form of the same navigation. It writes empty HTML, then finds the portal config
 * under defaultKey and its page changer provider under pageChangerKey, and sends the changer to
 * the given url.
 */
package c.a.a.page;

import app.startup.GbPageServlet;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.history.UrlHistory;

import app.session.Registrar;
import app.servlet.ServletResponse;

import com.briravio.android.APlayer;

import java.io.IOException;

public class JsNavigationServlet extends GbPageServlet {

	@SuppressWarnings("unchecked")
	@Override
	public void writeBody(Registrar registrar, ServletResponse response, ErrorResponder errorResponder, UrlHistory urlHistory, String url) throws IOException {
		errorResponder.writeHtml (response, "");
		((APlayer.PageChangerProvider)((PortalConfig)registrar.getAttribute(ParamKeys.defaultKey)).getAttribute(APlayer.pageChangerKey)).getPageChanger().go (url);
	}

}
