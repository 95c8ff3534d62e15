/*
 * Abstract source of SVG subscriptions; each constructor call makes the newest instance the global
 * one returned by getInstance, and each subclass decides how a path is fetched.
 */
package app.gl.view;

abstract public class ViewProvider {
    public static ViewProvider instance;

    public ViewProvider() {
        instance = this;
    }

    public static ViewProvider getInstance() {
        return instance;
    }

    public interface Subscription {
    }

    public abstract Subscription subscribe(String path, StringListener listener);
}
