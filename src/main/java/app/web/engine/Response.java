package app.web.engine;

import app.servlet.ServletResponse;
import app.session.ResponseStream;
import c.a.t.log.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * A response written straight into an output stream (no headers: nothing goes over a socket).
 */
public class Response implements ServletResponse {

    public final OutputStream output;

    public boolean streamObtained = false;

    public String contentType;

    public PrintWriter writer;

    public Response(final OutputStream output) {
        this.output = output;
    }

    @Override
    public ResponseStream getOutputStream() throws IOException {
        streamObtained = true;
        return new OutputStreamAdapter(output);
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), "UTF8"));
        }
        return writer;
    }

    @Override
    public void log(final String message) {
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log(message, 1);
        }
    }

    @Override
    public void setContentType(final String type) {
        contentType = type;
    }

    public String getContentType() {
        return contentType;
    }
}
