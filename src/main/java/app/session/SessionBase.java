/*
 * Session that forwards getStore and getId to a transient delegate, so after deserialization the
 * delegate is null and those calls fail until setDelegate attaches one.
 */
package app.session;

import java.io.Serializable;

public abstract class SessionBase
implements Session, Serializable
{
    public transient Session delegate;

    @Override
    public Registrar getStore() {
        return getDelegate().getStore();
    }

    @Override
    public String getId() {
        return delegate.getId();
    }

    public void reset()
    {
        //-- NOOP here
    }

    public Session getDelegate() {
        return delegate;
    }

    public void onAttach() {
        // -- NOOP
    }

    /**
     * Assigns first and then calls onAttach, so overrides can already use getStore and getId.
     */
    public void setDelegate(Session session) {
        delegate = session;
        onAttach();
    }
}
