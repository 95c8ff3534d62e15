/*
 * Base for session-bound request handlers: service() forwards each request to doService(), which
 * subclasses override, while the registrar and path come from the attached session delegate.
 */
package app.servlet;

import app.session.Registrar;
import app.session.SessionBase;

import java.io.IOException;
import java.io.Serializable;

public abstract class Servlet
extends SessionBase
implements Serializable
{

    public void doService(
        ServletRequest req,
        ServletResponse res
                            ) throws IOException
    {
        //-- default NOOP
    }

    public void service(
        ServletRequest req,
        ServletResponse res) throws IOException
    {
        doService(req, res);
    }

    public Registrar getRegistrar() {
        return getStore();
    }

    /**
     * A slash plus the delegate's id, so id "cart" gives "/cart"; without a delegate, getId throws
     * NullPointerException.
     */
    public String getServletPath() {
        return "/" + getId();
    }
}
