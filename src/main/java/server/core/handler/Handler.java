package server.core.handler;

import server.core.ServerException;

import java.io.IOException;

/**
 * Writes one page for a session to a response listener.
 */
public interface Handler {

    String getName();

    void handle(Session session, ResponseListener listener) throws ServerException, IOException;
}
