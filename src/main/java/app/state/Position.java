/*
 * Immutable 3D point whose equals compares coordinates with float ==, so 0.0 equals -0.0 and a NaN
 * coordinate never matches.
 */
package app.state;

public class Position {

	public final float x;
	
	public final float y;
	
	public final float z;

	public Position(float x, float y, float z) {
		this.x=x;
		this.y=y;
		this.z=z;
	}
	
	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public float getZ() {
		return this.z;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Position) {
			Position pos = (Position) o;
			result = pos.x==this.x 
			  && pos.y==this.y 
			  && pos.z==this.z;
		}
		return result;
	}
	
}
