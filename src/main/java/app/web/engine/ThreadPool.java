package app.web.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * A fixed number of daemon threads running the tasks in their order of arrival.
 */
public class ThreadPool implements TaskExecutor {

    public final ExecutorService service;

    public ThreadPool(final int size) {
        service = Executors.newFixedThreadPool(size, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread t = new Thread(r, "pool-task");
                t.setDaemon(true);
                return t;
            }
        });
    }

    @Override
    public void execute(final Runnable task) throws InterruptedException {
        try {
            service.execute(task);
        } catch (RejectedExecutionException e) {
            throw new InterruptedException(e.getMessage());
        }
    }

    public void shutdown() {
        service.shutdown();
    }
}
