/*
 * Fetches one SVG path through a RequestHandler and hands the response to a listener. The
 * constructor queues the object on the given executor, so the fetch starts as soon as it is built.
 * run() calls serveSvgAsync, and the callback forwards a response only when the listener is
 * non-null and the response is non-empty.
 */
package app.gl.view;

import app.web.engine.TaskExecutor;
import c.a.t.server.RequestHandler;

public class SvgTextUpdater implements ViewProvider.Subscription, Runnable {
    public String path = null;
    public StringListener listener = null;
    public RequestHandler loader;

    public SvgTextUpdater(RequestHandler loader, TaskExecutor threadPool, String path, StringListener listener) {
        this.loader = loader;
        this.path= path;
        this.listener = listener;

        // An interruption from execute is swallowed, so the constructor returns without reporting
        // whether the fetch was queued.
        try {
            threadPool.execute(this);
        } catch (InterruptedException e) {
        }
    }

    public static StringListener getListener(SvgTextUpdater updater) {
        return updater.listener;
    }

    @Override
    public void run() {
        loader.serveSvgAsync(path, new RequestHandler.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (getListener(SvgTextUpdater.this) != null && response.length() != 0)
                    getListener(SvgTextUpdater.this).accept(response);
            }
        });
    }
}
