package app.web.engine;

/**
 * Runs tasks, on a thread of its own choice.
 */
public interface TaskExecutor {

    void execute(Runnable task) throws InterruptedException;
}
