package app.web.engine;

import app.session.ResponseStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A response stream writing into another output stream.
 */
public class OutputStreamAdapter extends ResponseStream {

    public final OutputStream out;

    public OutputStreamAdapter(final OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(final int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
