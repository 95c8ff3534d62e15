/*
 * Listener contract for receiving property changes delivered as ValueChangeEvent objects.
 */
package app.events;

import java.util.EventListener;

public interface Event extends EventListener {
	public void onValueChanged(ValueChangeEvent evt);
}
