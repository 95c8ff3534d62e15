/*
 * Creates a Thread for a given Runnable, letting callers choose how.
 */
package cache;

public interface ThreadFactory {
    Thread newThread(Runnable r);
}
