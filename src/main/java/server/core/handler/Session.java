package server.core.handler;

/**
 * The client session a handler serves.
 */
public interface Session {
}
