/*
 * Read-only access to request attributes and parameters, by name or enumerated.
 */
package app.session;

import java.util.Enumeration;

public interface RequestStore {

    Object getAttribute(String key);

    Enumeration getAttributeNames();

    Enumeration getParameterNames();

    String getParameter(String key);

}
