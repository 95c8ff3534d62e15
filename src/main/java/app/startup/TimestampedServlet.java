/*
 * Handles a redirect-style request. It removes this servlet's path from the URL history, rebuilds
 * the target from the url parameter plus the other request parameters and a TS timestamp, and
 * hands it to a subclass's writeBody. buildTimestampUrl stamps TS with the current time in
 * milliseconds, and refreshTimestamp restamps it just before writing. Everything runs with the
 * task sequencer suspended and resumed in finally.
 */
package app.startup;

import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.history.UrlHistoryUtils;
import app.scheduler.TaskSequencer;
import c.a.t.log.Logger;
import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

public abstract class TimestampedServlet extends AbstractAppServlet {

	@Override
	public void handleRequest(ServletRequest req, ServletResponse resp) throws IOException {
		Registrar reg = this.getRegistrar();
		ErrorResponder errResponder = (ErrorResponder)reg.getAttribute(ParamKeys.keyE);
		TaskSequencer tmrTask = (TaskSequencer)reg.getAttribute(ParamKeys.keyA);
		try {
			tmrTask.suspend();
			String servletPath = this.getServletPath();
			UrlHistoryUtils.removeUrl(reg, servletPath);
			String url = buildTimestampUrl(req);
			// A null, empty or "0" URL skips the restamp and logging and reaches writeBody as it
			// is.
			if ((url != null) && (url.length() != 0) && (!"0".equals(url))) {
				url = this.refreshTimestamp(url);
				if (Logger.getInstance().isEnabled()) {
					Logger.getInstance().log("going to " + url, 1);
				}
			}
			this.writeBody(reg, resp, errResponder, url);
		} finally {
			tmrTask.resume();
		}
	}

	public abstract void writeBody(Registrar reg, ServletResponse resp, ErrorResponder errResponder, String url) throws IOException;

	public String buildTimestampUrl(ServletRequest req) {
		String url = req.getParameter("url");
		if ((url == null) || (url.length() == 0)) {
			return null;
		}
		int tsStartPos = -1;
		int tsEndPos = -1;
		// Decides whether the next appended parameter starts with '?' or '&'.
		boolean firstParam = url.indexOf("?") == -1;
		Enumeration paramNames = req.getParameterNames();
		while (paramNames.hasMoreElements()) {
			String paramName = (String)paramNames.nextElement();
			// Every parameter except url itself is appended as name=value.
			if (!"url".equals(paramName)) {
				url = url + (firstParam ? "?" : "&") + paramName + "=" + req.getParameter(paramName);
				firstParam = false;
			}
			// Records where the TS value sits in the grown URL; "&TS=" and "?TS=" have the same
			// length, so the end offset is right for either form.
			if ("TS".equals(paramName)) {
				int searchFrom;
				if ((searchFrom = url.indexOf("&TS=")) == -1) {
					searchFrom = url.indexOf("?TS=");
				}
				tsStartPos = searchFrom;
				tsEndPos = url.indexOf("&", tsStartPos + "&TS=".length());
				if (tsEndPos == -1) {
					tsEndPos = url.length();
				}
			}
		}
		// Example: url=/a with x=1 then TS=5 grows to "/a?x=1&TS=5"; the start is 6 and the end is
		// 11, giving "/a?x=1&TS=" plus now. Without TS, "?TS=now" or "&TS=now" is appended
		// instead.
		return tsStartPos != -1 ? url.substring(0, tsStartPos + "&TS=".length()) + new Date().getTime() + url.substring(tsEndPos) : new StringBuilder().append(url).append(firstParam ? "?" : "&").append("TS=").append(new Date().getTime()).toString();
	}

	public String refreshTimestamp(String url) {
		boolean firstParam = url.indexOf("?") == -1;
		int tsStartPos = -1;
		int tsEndPos = -1;
		int searchFrom;
		if ((searchFrom = url.indexOf("&TS=")) == -1) {
			searchFrom = url.indexOf("?TS=");
		}
		// If no TS is found, searchFrom is -1 and the append branch below is used, so this offset
		// is ignored.
		tsStartPos = searchFrom + "&TS=".length();
		tsEndPos = url.indexOf("&", tsStartPos);
		if (tsEndPos == -1) {
			tsEndPos = url.length();
		}
		// Example: "/a?TS=1&b=2" becomes "/a?TS=" + now + "&b=2"; "/a" becomes "/a?TS=" + now.
		return searchFrom != -1 ? url.substring(0, tsStartPos) + new Date().getTime() + url.substring(tsEndPos) : new StringBuilder().append(url).append(firstParam ? "?" : "&").append("TS=").append(new Date().getTime()).toString();
	}
}
