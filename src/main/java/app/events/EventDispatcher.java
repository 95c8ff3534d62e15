package app.events;

import java.io.Serializable;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class EventDispatcher implements Serializable {


	public transient ListenerList listenerList;
	public Map childMap;
	public int depth = 2;

	public Object source;

	public EventDispatcher(Object source2) {
		Objects.requireNonNull(source2);
		this.source = source2;
	}

	public synchronized void addListener(Event listener) {

		if (listener == null) {
			return;
		}
		if (listener instanceof ValueChangeListenerProxy) { // Special case
			// Handle ValueChangeListenerProxies specially by adding
			// them to the EventListenerMap based on their property name
			ValueChangeListenerProxy proxy = (ValueChangeListenerProxy) listener;
			addChildListener(proxy.getPropertyName(),
					(Event) proxy.getListener());
		} else {
			if (listenerList == null) {
				listenerList = new ListenerList(Event.class);
			}
			listenerList.add(listener);
		}
	}

	public synchronized void addChildListener(String path,
			final Event listener) {
		if (listener == null || path == null) {
			return;
		}
		// Lazily create the child Map
		if (childMap == null) {
			childMap = new HashMap();
		}
		EventDispatcher child = (EventDispatcher) childMap.get(path);
		if (child == null) {
			child = new EventDispatcher(source);
			childMap.put(path, child);
		}
		child.addListener(listener);
	}

	/**
	 * Send the specified event to all listeners for the specified property.
	 *  @param event
	 *            the ValueChangeEvent to fire
	 */
	public void fireEvent(ValueChangeEvent event) {

		Object oldValue = event.getOldValue();
		Object newValue = event.getNewValue();
		String propertyName = event.getPropertyName();
		if ((oldValue != null) && (newValue != null)
				&& oldValue.equals(newValue)) {
			return;
		}

		EventListener[] list;

		if (listenerList != null) {
			list = listenerList.getListeners();
			for (int i = 0; i < list.length; i++) {
				((Event) list[i]).onValueChanged(event);
			}
		}

		if (childMap != null && propertyName != null) {
			final EventDispatcher mapElement = (EventDispatcher) childMap
					.get(propertyName);
			if (mapElement != null) {
				mapElement.fireEvent(event);
			}
		}
	}

	/**
	 * Fires an integer bound property update to any registered listeners. No
	 * event is fired if old and new are equal.
	 * 
	 * @param propertyName
	 *            the programmatic name of the property that is changing.
	 * @param oldValue
	 *            the old value of the property.
	 * @param newValue
	 *            the new value of the property.
	 */
	public void fireIntChange(String propertyName, int oldValue, int newValue) {
		if (oldValue == newValue) {
			return;
		}
		fireValueChange(propertyName, new Integer(oldValue),
				new Integer(newValue));
	}

	/**
	 * Fires an Object bound property update to any registered listeners. No
	 * event is fired if old and new are equal and non-null.
	 * 
	 * @param propertyName
	 *            the programmatic name of the property that is changing.
	 * @param oldValue
	 *            the old value of the property.
	 * @param newValue
	 *            the new value of the property.
	 */
	public void fireValueChange(String propertyName, Object oldValue,
			Object newValue) {
		if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
			return;
		}
		fireEvent(new ValueChangeEvent(source, propertyName,
				oldValue, newValue));

	}

	/**
	 * Fires an boolean bound property update to any registered listeners. No
	 * event is fired if old and new are equal.
	 * 
	 * @param propertyName
	 *            the programmatic name of the property that is changing.
	 * @param oldValue
	 *            the old value of the property.
	 * @param newValue
	 *            the new value of the property.
	 */
	public void fireBooleanChange(String propertyName, boolean oldValue,
			boolean newValue) {
		if (oldValue == newValue) {
			return;
		}
		fireValueChange(propertyName, oldValue, newValue);
	}

	public synchronized void removeListener(Event listener) {
		if (listener == null) {
			return;
		}
		if (listener instanceof ValueChangeListenerProxy) { // Special case

			// Handle ValueChangeListenerProxies specially by removing
			// them from the EventListenerMap based on their property
			// name
			ValueChangeListenerProxy proxy = (ValueChangeListenerProxy) listener;
			removeChildListener(proxy.getPropertyName(),
					(Event) proxy.getListener());
		} else {
			if (listenerList == null) {
				return;
			}
			listenerList.remove(listener);
		}
	}

	public synchronized void removeChildListener(final String path,
			final Event listener) {
		if ((listener == null) || (path == null)) {
			return;
		}
		if (childMap == null) {
			return;
		}
		EventDispatcher child = (EventDispatcher) childMap.get(path);
		if (child == null) {
			return;
		}
		child.removeListener(listener);
	}

}
