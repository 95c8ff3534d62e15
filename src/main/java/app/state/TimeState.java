/*
 * Contract for a listener-registering holder of a long time value.
 */
package app.state;

import app.core.schedule.Listener;

public interface TimeState extends Listener {
	
	public long getTime();
	public void setTime(long time);
	
}
