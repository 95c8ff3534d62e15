/*
 * Callback interface receiving SessionEvents, each carrying a registrar.
 */
package app.session;

import java.util.EventListener;

public interface SessionListener
extends EventListener
{

    void handle(SessionEvent context);
}
