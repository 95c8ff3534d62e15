package app.events;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * The listeners of one type, in their order of addition.
 */
public class ListenerList {

    public final Class type;

    public final List<EventListener> listeners = new ArrayList<EventListener>();

    public ListenerList(final Class type) {
        this.type = type;
    }

    public synchronized void add(final EventListener listener) {
        listeners.add(listener);
    }

    public synchronized void remove(final EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return a copy of the listeners, as an array of the listeners' type.
     */
    public synchronized EventListener[] getListeners() {
        return listeners.toArray((EventListener[]) Array.newInstance(type, listeners.size()));
    }
}
