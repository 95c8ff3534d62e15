/*
 * Forwards each value change to the wrapped listener, which getListener must return as an Event,
 * and exposes a property name.
 */
package app.events;

import java.util.EventListenerProxy;

public class ValueChangeListenerProxy extends EventListenerProxy implements Event {

	public String propertyName;

	@Override
	public void onValueChanged(ValueChangeEvent evt) {
		((Event) getListener()).onValueChanged(evt);
	}

	protected ValueChangeListenerProxy() {
		super(null);
	}
	public String getPropertyName() {
		return propertyName;
	}
}
