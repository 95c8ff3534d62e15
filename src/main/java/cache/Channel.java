package cache;

/**
 * A hand-off point between producer and consumer threads; times are in milliseconds.
 */
public interface Channel {

    Object take() throws InterruptedException;

    boolean offer(Object item, long msecs) throws InterruptedException;

    Object poll(long msecs) throws InterruptedException;
}
