/*
 * Rebuilds the current URL from the URL history and the merged request parameters, makes sure it
 * carries the gb flag, and passes it to a subclass's writeBody. The task sequencer is suspended
 * for the whole step.
 */
package app.startup;

import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;
import app.scheduler.TaskSequencer;
import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.io.IOException;
import java.util.Map;

public abstract class GbPageServlet extends AbstractAppServlet {

	public static String gbParam = "&gb=1";

	@Override
	public void handleRequest(ServletRequest req, ServletResponse resp) throws IOException {
		Registrar reg = this.getRegistrar();
		ErrorResponder errResponder = (ErrorResponder)reg.getAttribute(ParamKeys.keyE);
		TaskSequencer tmrTask = (TaskSequencer)reg.getAttribute(ParamKeys.keyA);
		UrlHistory history = UrlHistoryUtils.getHistory(reg);
		Map params = this.collectParams(req);
		try {
			tmrTask.suspend();
			String url = UrlHistoryUtils.buildUrl(history, params);
			// Example: "/p?a=1" becomes "/p?a=1&gb=1", while a URL that already contains "&gb=1"
			// is left unchanged.
			if (url.indexOf(gbParam) == -1) {
				url = url + gbParam;
			}
			this.writeBody(reg, resp, errResponder, history, url);
		} finally {
			// Runs in finally, so the sequencer resumes even when building the URL or writing the
			// body throws.
			tmrTask.resume();
		}
	}

	public abstract void writeBody(Registrar reg, ServletResponse resp, ErrorResponder errResponder, UrlHistory urlHistory, String url) throws IOException;
}
