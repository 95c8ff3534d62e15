package app.core.schedule;

import app.events.Event;

/**
 * A state that others listen to: it is told when a listener is added or removed.
 */
public interface Listener {

    void onAdded(Event listener);

    void onRemoved(Event listener);
}
