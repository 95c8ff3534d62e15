/*
 * Base for observable state: each holder owns a dispatcher bound to itself, and onAdded/onRemoved
 * register or drop the Event objects that its subclasses' change notifications reach.
 */
package app.state;

import app.core.schedule.Listener;
import app.events.Event;
import app.events.EventDispatcher;

public abstract class StateHolder implements Listener {

	public final EventDispatcher dispatcher = new EventDispatcher(this);

	public StateHolder() {
	}

	@Override
	public void onAdded(Event source) {
		this.dispatcher.addListener(source);
	}

	@Override
	public void onRemoved(Event source) {
		this.dispatcher.removeListener(source);
	}

}
