/*
 * Holds a replaceable ThreadFactory, by default one that wraps each Runnable in a new, unstarted
 * Thread.
 */
package cache;

public class ThreadFactoryHolder {
    public static class DefaultThreadFactory implements ThreadFactory{
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }       
    }

    public ThreadFactory factory = new DefaultThreadFactory();
    
    public synchronized ThreadFactory getFactory() {
        return factory;
    }
}
