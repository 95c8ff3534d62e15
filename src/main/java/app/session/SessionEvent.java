/*
 * Event whose source is the registrar it carries; getStore casts the source back.
 */
package app.session;

import java.util.EventObject;

public class SessionEvent
extends EventObject
{

    public SessionEvent(Registrar context) {
        super(context);
    }

    public Registrar getStore() {
        return (Registrar) super.getSource();
    }

}
