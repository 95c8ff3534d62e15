/*
 * Groups the position, condition and time state holders behind one object.
 */
package app.state;

public interface StateBundle {

	public PositionStateHolder getPositionState();
	public ConditionState getConditionState();
	public TimeState getTimeState();
	
}
