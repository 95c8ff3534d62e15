package app.web.engine;

import app.servlet.Servlet;
import c.a.t.log.Logger;
import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;

import java.io.IOException;

/**
 * Hands each request to the servlet its url names, after recording the url in the history.
 * A url that no label names gets an empty answer.
 */
public class Dispatcher {

    public final ServletContainer container;

    public Dispatcher(final ServletContainer container) {
        this.container = container;
    }

    /**
     * @param req the request.
     * @param resp the response.
     * @param url the requested url, base path and query included ("/Cam/getInfoFoi?id=3").
     */
    public void dispatch(final Request req, final Response resp, final String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q != -1) {
            path = path.substring(0, q);
        }
        String basePath = container.getSettings().getBasePath();
        if (path.startsWith(basePath)) {
            path = path.substring(basePath.length());
        }
        UrlHistory history = UrlHistoryUtils.getHistory(container);
        if (history != null) {
            synchronized (history) {
                history.processUrl(url);
            }
        }
        Servlet servlet = container.findServlet(path);
        try {
            if (servlet == null) {
                if (Logger.getInstance().isEnabled()) {
                    Logger.getInstance().log("no servlet for " + url, 4);
                }
                resp.getOutputStream().close();
                return;
            }
            servlet.service(req, resp);
        } catch (IOException e) {
            if (Logger.getInstance().isEnabled()) {
                Logger.getInstance().logException(e);
            }
        }
    }
}
