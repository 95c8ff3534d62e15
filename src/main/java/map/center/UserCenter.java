package map.center;

import app.position.PositionList;
import app.position.PositionSource;
import com.briravio.portal.userlocator.IPosition;

/**
 * This class represents a center of a map relative to the user
 *
 */
public class UserCenter implements Center {
	
	//the default locator used by the class  
	public static PositionSource defaultLocator;
	
	//Locator used by this object  
	public PositionSource locator = null;
	
	// current center position  
	public IPosition position = null;
		
	/**
	 * Sets the default locator the class will interact with
	 * @param positionService the default locator the class will interact with
	 */
	public static void setDefaultLocator(PositionSource positionService) {
		defaultLocator = positionService;
	}
	
	/**
	 * Returns the position locator used by this object
	 * @return if it is set, return the locator used by this object. If it is not set,
	 * returns an another locator used by the whole application (set by the setDefaultLocator method).
	 */
	public final PositionSource getLocator(){
		// A per-object locator takes precedence over the class-wide default.
		if (locator != null)
			return locator;
		return defaultLocator;
	}

	/**
	 * Returns the type of the center
	 * @return the type of the center
	 */
	public String getType() {
		return "USER_CENTER_TYPE";
	}
	
	/**
	 * Load the user position using the locator used by this object
	 */
	public final void loadPosition(){
		PositionList listCoord = getLocator().getPositionList(1);
		// A null or empty list keeps the previous position.
		if (listCoord != null && listCoord.size() > 0)
			this.position = listCoord.getFirst();
	}

	/**
	 * Returns true if this center is identical to the specified one
	 * @param obj the specified center
	 * @return true if this center is identical to the specified one
	 */
	@Override
	public boolean equals(Object obj) {
		// Exact class name match, so a subclass instance is never equal to any center.
		if(!obj.getClass().getName().equals(UserCenter.class.getName()))
			return false;

		UserCenter s = (UserCenter)obj;

		// Comparing calls getX/getY, which may load positions on either object; without a position
		// they return NaN, and NaN never equals NaN, so such centers are never equal.
		if (s.getType().equals(this.getType()) && 
				s.getX() == this.getX() &&
				s.getY() == this.getY())
			return true;

		return false;
	}

	/**
	 * Returns the x coordinate of the center
	 * @return the x coordinate of the center
	 */
	@Override
	public double getX() {
		// The position loads lazily and is retried on every call while still unset.
		if (this.position == null)
			this.loadPosition();
		if (this.position == null)
			return Double.NaN;
		
		return this.position.getCenterX();
	}
	
	/**
	 * Returns the y coordinate of the center
	 * @return the y coordinate of the center
	 */
	@Override
	public double getY() {
		if (this.position == null)
			this.loadPosition();
		if (this.position == null)
			return Double.NaN;
		
		return this.position.getCenterY();
	}
}
