/*
 * Contract for a listener-registering holder of named conditions.
 */
package app.state;

import app.core.schedule.Listener;

public interface ConditionState extends Listener {

	public String[] getConditions();
	
	public void addCondition(String name);
	
}
