package cache;

import server.core.handler.ResponseListener;

import java.io.OutputStream;

/**
 * A response listener that writes to a stream.
 */
public class ResponseStream implements ResponseListener {

    public final OutputStream stream;

    public ResponseStream(final OutputStream stream) {
        this.stream = stream;
    }

    public OutputStream getStream() {
        return this.stream;
    }
}
