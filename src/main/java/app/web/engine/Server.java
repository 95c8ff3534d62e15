package app.web.engine;

/**
 * A server that can be started, stopped and told that it is ready.
 */
public interface Server {

    void start();

    void stop();

    void onReady();
}
