package app.web.engine;

import app.servlet.Servlet;
import app.session.Registrar;
import app.session.Session;
import app.session.SessionEvent;
import app.session.SessionListener;
import c.a.t.model.Group;
import c.a.t.model.Label;
import c.a.t.model.Layout;
import c.a.t.model.NameValue;
import cache.RequestParams;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The context of the in-process server: the registrar every plugin and servlet shares.
 * At construction it runs the given plugins, then the layout's elements in their order, each
 * with an event on this registrar; then it makes the layout's servlets and maps its labels
 * (urls) to them.
 */
public class ServletContainer implements Registrar {

    public final RequestParams settings;

    public final Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());

    public final Map<String, String> initParameters = new LinkedHashMap<String, String>();

    /** Servlets by name (the layout's groups). */
    public final Map<String, Servlet> servlets = new HashMap<String, Servlet>();

    /** Servlet names by url (the layout's labels). */
    public final Map<String, String> labels = new HashMap<String, String>();

    public final ThreadLocal<Object> requestData = new ThreadLocal<Object>();

    public final Dispatcher dispatcher = new Dispatcher(this);

    /**
     * @param settings the server settings and their layout.
     * @param plugins the plugins to run before the layout's elements.
     * @param loader the class loader of the servlets, or null for the layout's own.
     * @throws ConfigurationException a plugin or servlet cannot be made.
     */
    public ServletContainer(final RequestParams settings, final SessionListener[] plugins,
                            final ClassLoader loader) throws ConfigurationException {
        this.settings = settings;
        Layout layout = settings.layout;
        if (settings.properties != null) {
            for (Map.Entry<String, Object> e : settings.properties.entrySet()) {
                if (e.getValue() != null) {
                    initParameters.put(e.getKey(), e.getValue().toString());
                }
            }
        }
        initParameters.put("applicationName", settings.appName);
        initParameters.put("dataHome", settings.localDir);
        initParameters.put("dataRemoteHome", settings.remoteDir);
        if (layout != null && layout.attributes != null) {
            for (int i = 0; i < layout.getAttributeCount(); i++) {
                NameValue nv = layout.getAttribute(i);
                initParameters.put(nv.name, nv.value);
            }
        }

        SessionEvent event = new SessionEvent(this);
        if (plugins != null) {
            for (SessionListener plugin : plugins) {
                plugin.handle(event);
            }
        }
        if (layout == null) {
            return;
        }
        if (layout.elements != null) {
            for (int i = 0; i < layout.getElementCount(); i++) {
                layout.getElement(i).handle(event);
            }
        }
        if (layout.groups != null) {
            for (int i = 0; i < layout.getGroupCount(); i++) {
                Group group = layout.getGroup(i);
                servlets.put(group.name, createServlet(layout, group, loader));
            }
        }
        if (layout.labels != null) {
            for (int i = 0; i < layout.getLabelCount(); i++) {
                Label label = layout.getLabel(i);
                labels.put(label.url, label.title);
            }
        }
    }

    public Servlet createServlet(final Layout layout, final Group group, final ClassLoader loader)
            throws ConfigurationException {
        try {
            Class cls = loader == null ? layout.loadClass(group) : loader.loadClass(group.className);
            Servlet servlet = (Servlet) cls.newInstance();
            servlet.setDelegate(new ServletSession(this, group.name));
            return servlet;
        } catch (ClassNotFoundException e) {
            throw new ConfigurationException(e);
        } catch (InstantiationException e) {
            throw new ConfigurationException(e);
        } catch (IllegalAccessException e) {
            throw new ConfigurationException(e);
        } catch (ClassCastException e) {
            throw new ConfigurationException(e);
        }
    }

    public RequestParams getSettings() {
        return settings;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Keeps the data of the request this thread is serving.
     */
    public void setRequestData(final Object data) {
        requestData.set(data);
    }

    public Object getRequestData() {
        return requestData.get();
    }

    /**
     * @param url a url of the layout's labels, without the base path and the query.
     * @return the servlet of that url, or null.
     */
    public Servlet findServlet(final String url) {
        String name = labels.get(url);
        return name == null ? null : servlets.get(name);
    }

    @Override
    public Object getAttribute(final String key) {
        return attributes.get(key);
    }

    @Override
    public Enumeration getAttributeNames() {
        synchronized (attributes) {
            return Collections.enumeration(new java.util.ArrayList<String>(attributes.keySet()));
        }
    }

    @Override
    public void setAttribute(final String key, final Object binding) {
        if (binding == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, binding);
        }
    }

    @Override
    public String getParameter(final String key) {
        return getInitParameter(key);
    }

    @Override
    public String getProperty(final String key) {
        Object value = settings.properties == null ? null : settings.properties.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String getInitParameter(final String key) {
        return initParameters.get(key);
    }

    @Override
    public Enumeration getInitParameterNames() {
        return Collections.enumeration(initParameters.keySet());
    }

    @Override
    public String getRealPath(final String path) {
        return new File(settings.localDir, path).getPath();
    }

    /**
     * @return the service name every url starts with ("Cam").
     */
    @Override
    public String getPath() {
        return settings.service;
    }

    /**
     * What a servlet knows of its place: the container and its own name.
     */
    public static class ServletSession implements Session {

        public final Registrar store;

        public final String id;

        public ServletSession(final Registrar store, final String id) {
            this.store = store;
            this.id = id;
        }

        @Override
        public Registrar getStore() {
            return store;
        }

        @Override
        public String getId() {
            return id;
        }
    }
}
