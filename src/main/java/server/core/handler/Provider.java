package server.core.handler;

/**
 * Gives the handlers of the server's responses (what cache.Holder hands out for a key).
 */
public interface Provider {
}
