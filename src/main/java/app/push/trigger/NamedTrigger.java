package app.push.trigger;

import app.state.CounterState;

public interface NamedTrigger extends Trigger {

	/**
	 * Get the name of the trigger
	 * @return the name of the trigger
	 */
	String getName();
	
	/**
	 * Get the context for this trigger
	 * @return the trigger's context
	 */
	CounterState getContext();
}
