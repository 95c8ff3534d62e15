/*
 * Serves one cached page as a Runnable: it looks up the key in a PageCache and, when the entry has
 * a non-null Handler, lets that Handler write to the session's listener. A missing entry, a
 * missing Handler, or a caught cache, server or IO failure closes the listener's stream instead.
 * The finally block hands the entry and Handler back to the cache through release, then logs the
 * elapsed time and, for cacheable loads, the key.
 */
package cache;

import c.a.t.log.Logger;
import cache.probe.CacheLogger;
import server.core.ServerException;
import server.core.handler.Handler;
import server.core.handler.ResponseListener;
import server.core.handler.Session;

import java.io.IOException;

/**
 * Task for loading page
 */
public final class PageLoadTask implements Runnable {
    public final Session session;
    public final ResponseListener listener;
    public final String key;
    public final PageCache cache;

    public PageLoadTask(final Session session, final ResponseListener listener, final PageCache cache, final String key) {
        this.session = session;
        this.listener = listener;
        this.key = key;
        this.cache = cache;
    }

    /**
     * Closes stream at {@link #listener}
     */
    public final void closeStream() {
        // An IOException from close is swallowed, and logged only when the logger is enabled.
        try {
            ((ResponseStream)this.listener).getStream().close();
        }
        catch (final IOException e) {
            if (Logger.getInstance().isEnabled()) {
                Logger.getInstance().logException(e);
            }
        }
    }

    // =================================================================================================================
    // Runnable

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        final boolean debug = Logger.getInstance().isEnabled();
        // The clock is read only in debug mode; otherwise start stays 0, and the timing log is
        // skipped because it also requires debug.
        final long start = debug ? System.currentTimeMillis() : 0L;
        PageCache.CacheEntry entry = null;
        Handler result = null;

        // Starts true so the cache logger still records the key when the lookup fails before the
        // entry's own flag is read.
        boolean isCacheable = true;

        try {

            entry = this.cache.get(this.key);

            // No entry: log the key with a '0' prefix in debug mode and close the stream; release
            // still runs in finally with both values null.
            if (entry == null) {

                if (debug) {
                    Logger.getInstance().log("0" + this.key, 1);
                }

                this.closeStream();
                return;
            }

            result = entry.getResult();
            if (debug && result != null) {
                Logger.getInstance().log("+" + result.getName(), 1);
            }
            // An entry without a Handler is treated like a miss, logged with a '1' prefix, and
            // release receives the entry with a null result.
            if (result == null) {

                if (debug) {
                    Logger.getInstance().log("1" + this.key, 1);
                }

                this.closeStream();
                return;
            }

            // Read before handling, so the flag reflects the entry even if handle throws.
            isCacheable = entry.isCacheable();
            result.handle(this.session, this.listener);
        }
        catch (final CacheException e) {
            if (debug) {
                Logger.getInstance().logException(e);
            }

            this.closeStream();
        }
        catch (final ServerException e) {
            if (debug) {
                Logger.getInstance().logException(e);
            }

            this.closeStream();
        }
        catch (final IOException e) {
            if (debug) {
                Logger.getInstance().logException(e);
            }

            this.closeStream();
        }
        finally {

            // Runs on every exit path, so entry and result may be null depending on how far the
            // try block got.
            this.cache.release(entry, result);

            if (debug && result != null) {
                Logger.getInstance().log(
                    result.getName() + "=" + (System.currentTimeMillis() - start),
                    1);
            }

            // Checks that a CacheLogger instance exists before calling isEnabled on it.
            if (CacheLogger.getInstance() != null && CacheLogger.getInstance().isEnabled() && isCacheable) {
                CacheLogger.getInstance().log(this.key);
            }
        }
    }
}
