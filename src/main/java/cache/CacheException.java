package cache;

/**
 * A page could not be had from the PageCache.
 */
public class CacheException extends Exception {

    public CacheException(final String message) {
        super(message);
    }
}
