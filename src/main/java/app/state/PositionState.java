/*
 * Observable position holder: setPosition stores the new value and fires a "position" change with
 * the previous one, which is null before the first set.
 */
package app.state;

public class PositionState extends StateHolder implements PositionStateHolder {

	public Position position;

	@Override
	public Position getPosition() {
		return this.position;
	}

	@Override
	public void setPosition(Position pos) {
		Position old = this.position;
		this.position = pos;
		dispatcher.fireValueChange("position", old, this.position);
	}

}
