/*
 * Lookup surface for attributes, parameters, properties, init parameters and paths; setAttribute
 * is its only write, and Servlet.getRegistrar returns one.
 */
package app.session;

import java.util.Enumeration;

public interface Registrar {

    Object getAttribute(String key);
    
    Enumeration getAttributeNames();
    
    String getParameter(String key);

    String getProperty(String key);

    void setAttribute(String key, Object binding);

    String getInitParameter(String key);

    Enumeration getInitParameterNames();

    String getRealPath(String path);

    String getPath();

}
