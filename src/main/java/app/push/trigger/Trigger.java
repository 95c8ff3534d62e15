package app.push.trigger;

import app.events.Event;

/**
 * Interface commune des déclencheurs.
 */
public interface Trigger {

	void addListener(Event evt);

	boolean isRaised();

	void removeListener(Event evt);

	/**
	 * Get the display mode for this trigger.
	 * @return the display mode.
	 */
	PoiDisplayMode getDisplayKind();
	
	/**
	 * Whether the trigger is flagged as immutable.
	 * @return immutable state.
	 */
	boolean isImmutable();
	
	/**
	 * Enables or disables the trigger.
	 * @param enabled if <code>false</code> the trigger will be disabled.
	 */
	void setEnabled(boolean enabled);
}
