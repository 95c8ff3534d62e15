package app.gl.view;

import app.core.cache.PooledTaskExecutor;
import app.core.cache.TaskExecutor;
import c.a.t.server.RequestHandler;

public class PrefixedViewProvider extends ViewProvider {
    public RequestHandler loader = null;
    public TaskExecutor executor = new PooledTaskExecutor(4);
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
