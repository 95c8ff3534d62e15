/*
 * Output side of a request: binary stream, character writer and logging.
 */
package app.session;

import java.io.IOException;
import java.io.PrintWriter;

public interface Response {

    ResponseStream getOutputStream() throws IOException;

    PrintWriter getWriter() throws IOException;

    void log(String message);
}
