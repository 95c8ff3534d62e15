/*
 * Request view that adds attribute writes to the read-only request store.
 */
package app.servlet;

import app.session.RequestStore;

public interface ServletRequest
extends RequestStore
{

    void setAttribute(String key, Object value);

}
