/*
 * Carries one property change: the source, the property name and the old and new values, readable
 * as public fields or through getters.
 */
package app.events;

import java.util.EventObject;

public class ValueChangeEvent extends EventObject {

	public String propertyName;
	public Object newValue;
	public Object oldValue;

	/**
	 * The old value comes before the new one, so swapping the arguments inverts the change.
	 */
	public ValueChangeEvent(Object source, String propertyName,
			Object oldValue2, Object newValue2) {
		super(source);
		this.propertyName = propertyName;
		this.newValue = newValue2;
		this.oldValue = oldValue2;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

}
