/*
 * Contract for a listener-registering holder of the current Position.
 */
package app.state;

import app.core.schedule.Listener;

public interface PositionStateHolder extends Listener {

	public Position getPosition();
	public void setPosition(Position pos);
	
}
