/*
 * Holds one portal's runtime state: the map context, the configuration map, named attributes, five
 * reader factories, a feature collection and its broker, plus queues of lifecycles, threads and
 * shutdown hooks. The caller calls load first, because it stores the config map that
 * getConfigValue and initFactories read; until then config is null and lookups throw
 * NullPointerException. After that, start runs activate on every queued lifecycle, including this
 * context, and then starts the queued threads. shutdown runs each hook's activate and empties the
 * hook map.
 */
package portal.config;

import app.broker.core.MultiBroker;
import app.broker.core.RoutableBroker;
import app.base.RegistryElement;
import app.feed.model.IfoisReader;
import app.font2.Font;
import app.font2.FontSource;
import app.font.parse.FontLoader;
import app.geometry.shape.GeometryFactory;
import app.location.gps.LocationProvider;
import app.location.gps.PositionListener;
import app.nodes.impl.Utf8ModelReader;
import app.position.PositionSource;
import app.position.SourceResolver;
import app.position.impl.DefaultSourceResolver;
import carto.config.CartoConfigReader;
import app.scheduler.TaskSequencer;
import portal.ids.IdGenerator;

import com.briravio.portal.userlocator.gps.IGPSPositionGeoTransformer;

import app.util.IoUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public abstract class AbstractContext implements PortalConfig, PortalConfig.Lifecycle {
    public IGPSPositionGeoTransformer geoTransformer;
    public Map attributes = new HashMap();
    /**
     * Exactly five slots, filled by initFactories in the order criteria, ifoi, ifoi header,
     * geometry and tiled layer source.
     */
    public RegistryElement[] factories = new RegistryElement[5];
    public PositionListener layerSource = null;
    public LocationProvider mapContext = null;
    public Map config;
    public SourceResolver dataSource = null;
    public IdGenerator utilities = new IdGenerator();
    public String contextName = null;
    public MultiBroker criteriaSource = null;
    /**
     * Threads queued by registerThread and not started until start runs.
     */
    public Vector pendingStarts = new Vector();
    public Font featureCollection = null;
    /**
     * Run in insertion order by startAll; load appends this context at its end.
     */
    public Vector lifecycles = new Vector();
    /**
     * Keyed by String: shutdown casts every key to String, so a key of another type would throw
     * ClassCastException there.
     */
    public Map hooks = new HashMap();
    public Map extras = new HashMap();
    public TaskSequencer lruCache = new TaskSequencer(5000);
    public Vector errorListeners = new Vector();

    /**
     * Returns the same object as getMapContext, seen through the PositionSource type.
     */
    public PositionSource getMapContextBase() {
        return this.mapContext;
    }

    public LocationProvider getMapContext() {
        return this.mapContext;
    }

    /**
     * Returns null for an absent key; a non-String value in the map throws ClassCastException at
     * the cast.
     */
    public String getConfigValue(String key) {
        return (String)this.config.get(key);
    }

    public AbstractContext(LocationProvider mapContext, IGPSPositionGeoTransformer geoTransformer) {
        this.mapContext = mapContext;
        this.geoTransformer = geoTransformer;
    }

    /**
     * Deliberately empty, so the lifecycle entry that load adds for this context does nothing when
     * startAll runs it.
     */
    public void activate(PortalConfig context) {
    }

    /**
     * Looks up by the key's token, not by the Key object, so two Key instances with equal tokens
     * share one attribute.
     */
    public Object getAttribute(Key key) {
        return this.attributes.get(key.token);
    }

    public TaskSequencer getCache() {
        return this.lruCache;
    }

    public RoutableBroker getCriteriaSource() {
        return this.criteriaSource;
    }

    /**
     * A hook that throws ConfigException is printed and the loop goes on to the next hook;
     * clearing afterwards makes a second shutdown do nothing.
     */
    public void shutdown() {
        Enumeration e = Collections.enumeration(this.hooks.keySet());

        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            Hook hook = (Hook)this.hooks.get(key);
            if (hook != null) {
                try {
                    hook.activate(this);
                } catch (PortalConfig.ConfigException e1) {
                    e1.printStackTrace();
                }
            }
        }

        this.hooks.clear();
    }

    /**
     * Keeps a reference to the caller's map, so entries merged in from the properties file also
     * appear in the caller's map.
     */
    public void load(Map config, String propertiesPrefix, InputStream stream, String name, String propertiesFilePath) throws PortalConfig.ConfigException {
        this.config = config;
        Properties lfProperties = new Properties();
        // A null or empty path skips the file, and a missing file is ignored; either way the merge
        // loop below has nothing to add.
        if (propertiesFilePath != null && propertiesFilePath.length() > 0) {
            FileInputStream in = null;

            try {
                in = new FileInputStream(propertiesFilePath);
                lfProperties.load(in);
            } catch (FileNotFoundException notFound) {
            } catch (IOException ex) {
                new PortalConfig.ConfigException(ex);
            } finally {
                // Runs on success and on failure; in is still null if the FileInputStream
                // constructor threw.
                IoUtils.closeQuietly(in);
            }
        }

        Enumeration propKeys = lfProperties.propertyNames();

        while(propKeys.hasMoreElements()) {
            String key = propKeys.nextElement().toString();
            String value = lfProperties.getProperty(key);
            // Values already in the map win: with config a=1 and a file holding a=2 and b=3, a
            // stays 1 and a warning is printed, while b=3 is added.
            if (this.config.containsKey(key)) {
                String origValue = (String)this.config.get(key);
                if (!origValue.equals(value)) {
                    System.err.println(key + " presents in 2 config files with diff values");
                }
            } else {
                this.config.put(key, value);
            }
        }

        this.contextName = name;
        // Runs only after the merge, so class names given in the properties file take effect.
        this.initFactories();
        // With no stream, featureCollection and criteriaSource keep their previous values, which
        // are null on a fresh context.
        if (stream != null) {
            try {
                Font source = null;
                this.featureCollection = source = FontSource.getCurrent().loadFromStream(stream, IdGenerator.nextId());
                this.criteriaSource = new MultiBroker(source);
            } catch (RegistryElement.ClassLoadException ex) {
                ex.printStackTrace();
                // Aborts load before this context is added to lifecycles.
                throw new PortalConfig.ConfigException(ex);
            }
        }

        // Because it is appended, it activates after lifecycles added before load and before those
        // added later.
        this.lifecycles.add(this);
    }

    public Font getFeatureCollection() {
        return this.featureCollection;
    }

    public void addLifecycle(Lifecycle lifecycle) {
        this.lifecycles.add(lifecycle);
    }

    /**
     * Built from mapContext on the first call and reused afterwards.
     */
    public SourceResolver getDataSource() {
        if (dataSource == null)
            this.dataSource = new DefaultSourceResolver(mapContext);
        return this.dataSource;
    }

    public void setAttribute(Key key, Object value) {
        this.attributes.put(key.token, value);
    }

    /**
     * Null listeners are dropped.
     */
    public void addErrorListener(Listener listener) {
        if (listener != null) {
            this.errorListeners.add(listener);
        }

    }

    public String getVersion() {
        return "1";
    }

    /**
     * Lifecycles are activated and cleared before any queued thread starts; clearing the queue
     * means a later start only starts threads registered since.
     */
    public void start() {
        this.startAll(false);
        for (int i = 0; i < this.pendingStarts.size(); ++i) {
            ((Thread) this.pendingStarts.get(i)).start();
        }
        this.pendingStarts.clear();
    }
    /**
     * start casts every queued entry to Thread before starting it.
     */
    public void registerThread(ConfigThread thread) {
        this.pendingStarts.add(thread);
    }

    /**
     * A ConfigException from one lifecycle is printed and the rest still run; passing true keeps
     * the list so the same lifecycles can be activated again.
     */
    public void startAll(boolean skipAll) {
        for(int i = 0; i < this.lifecycles.size(); ++i) {
            try {
                ((Lifecycle)this.lifecycles.get(i)).activate(this);
            } catch (PortalConfig.ConfigException ex) {
                ex.printStackTrace();
            }
        }

        if (!skipAll) {
            this.lifecycles.clear();
        }

    }

    /**
     * Each slot takes the class named by its config key, or a built-in default when the key is
     * absent or empty. For example, with no criteriaFactoryClassName set, slot 0 becomes a
     * FontLoader. A ClassLoadException stops at that slot, leaves earlier slots filled, and is
     * rethrown as ConfigException.
     */
    public final void initFactories() throws PortalConfig.ConfigException {
        try {
            String className = this.getConfigValue("criteriaFactoryClassName");
            if (className != null && className.length() > 0) {
                this.factories[0] = RegistryElement.createByClassName(className);
            } else {
                this.factories[0] = new FontLoader();
            }

            className = this.getConfigValue("ifoiFactoryClassName");
            if (className != null && className.length() > 0) {
                this.factories[1] = RegistryElement.createByClassName(className);
            } else {
                this.factories[1] = new IfoisReader();
            }

            className = this.getConfigValue("ifoiHeaderFactoryClassName");
            if (className != null && className.length() > 0) {
                this.factories[2] = RegistryElement.createByClassName(className);
            } else {
                this.factories[2] = new Utf8ModelReader();
            }

            className = this.getConfigValue("geometryFactoryClassName");
            if (className != null && className.length() > 0) {
                this.factories[3] = RegistryElement.createByClassName(className);
            } else {
                this.factories[3] = new GeometryFactory();
            }

            className = this.getConfigValue("tiledLayerSourceFactoryClassName");
            if (className != null && className.length() > 0) {
                this.factories[4] = RegistryElement.createByClassName(className);
            } else {
                this.factories[4] = new CartoConfigReader();
            }

        } catch (RegistryElement.ClassLoadException ex) {
            ex.printStackTrace();
            throw new PortalConfig.ConfigException(ex);
        }
    }
}
