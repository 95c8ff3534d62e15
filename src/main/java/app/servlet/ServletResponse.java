/*
 * Response that can also declare the content type of its output.
 */
package app.servlet;

import app.session.Response;

public interface ServletResponse extends Response {

    void setContentType(String type);

}
