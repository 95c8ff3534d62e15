/*
 * ViewProvider that adds a fixed prefix to each subscription path and starts an SvgTextUpdater to
 * fetch that path through the RequestHandler. All subscriptions of one provider share its
 * four-thread pool, and constructing the provider makes it the ViewProvider instance.
 */
package app.gl.view;

import app.web.engine.ThreadPool;
import app.web.engine.TaskExecutor;
import c.a.t.server.RequestHandler;

public class PrefixedViewProvider extends ViewProvider {
    public RequestHandler loader = null;
    public TaskExecutor executor = new ThreadPool(4);
    public String prefix = null;

    public PrefixedViewProvider(RequestHandler loader, String path) {
        this.loader = loader;
        this.prefix = path;
    }

    @Override
    public Subscription subscribe(String path, StringListener listener) {
        return new SvgTextUpdater(loader, executor, prefix + path, listener);
    }
}
