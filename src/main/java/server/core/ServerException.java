package server.core;

/**
 * Error of the in-process server while it builds or serves a page
 * (also the one that core.engine.server's ServerBase start-up throws).
 */
public class ServerException extends Exception {

    public ServerException(final String message) {
        super(message);
    }

    public ServerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
