package server.core.handler;

/**
 * Receives a handler's response.
 */
public interface ResponseListener {
}
