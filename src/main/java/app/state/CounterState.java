/*
 * Contract for a listener-registering counter that can be read and incremented.
 */
package app.state;

import app.core.schedule.Listener;

public interface CounterState extends Listener {

	public int getCount();
	
	public void increment();
	
}
