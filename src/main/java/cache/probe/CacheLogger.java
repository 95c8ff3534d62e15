package cache.probe;

import cache.CacheSource;

import java.io.File;
import java.io.FilenameFilter;

public abstract class CacheLogger {
    
    public static final FilenameFilter HTML_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String name) {
            return name.endsWith(".htm") || name.endsWith(".html"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    public static final FilenameFilter SVG_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String name) {
            return name.endsWith(".svg"); //$NON-NLS-1$
        }
    };

    public static final class NoOpCacheLogger extends CacheLogger {
        public NoOpCacheLogger() {
            super(false);
        }
    
        @Override
        public void log(final String key) {
        }

        @Override
        public void attach(final CacheSource cache) {
        }        
    }

    public static CacheLogger instance;

    public boolean enabled;

    public CacheLogger(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return instance
     */
    public static CacheLogger getInstance() {
        return CacheLogger.instance;
    }

    /**
     * Sets instance and attaches it to the cache source
     * 
     * @param logger new instance, may be null
     * @param cache cache source to attach
     */
    public static void setInstance(final CacheLogger logger, final CacheSource cache) {
        CacheLogger.instance = logger;
        if (CacheLogger.instance != null) {
            CacheLogger.instance.attach(cache);
        }
    }

    /**
     * @param key key to log
     */
    public abstract void log(String key);

    /**
     * Attaches cache source
     * 
     * @param cache
     */
    public abstract void attach(final CacheSource cache);

    /**
     * @return enabled
     */
    public final boolean isEnabled() {
        return this.enabled;
    }
}
