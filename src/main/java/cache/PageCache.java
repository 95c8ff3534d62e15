package cache;

import server.core.handler.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's pages by key: each entry holds the handler that writes the page.
 */
public class PageCache implements CacheSource {

    public static class CacheEntry {

        public final Handler result;

        public final boolean cacheable;

        public CacheEntry(final Handler result, final boolean cacheable) {
            this.result = result;
            this.cacheable = cacheable;
        }

        public Handler getResult() {
            return this.result;
        }

        public boolean isCacheable() {
            return this.cacheable;
        }
    }

    public final Map entries = new HashMap();

    public synchronized CacheEntry get(final String key) throws CacheException {
        return (CacheEntry) this.entries.get(key);
    }

    public void release(final CacheEntry entry, final Handler result) {
    }
}
