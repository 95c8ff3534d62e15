/*
 * JiBX unmarshaller that applies CoordSingletonHandler to the element named coordinates; this
 * constructor is its only addition.
 */
package app.geometry.shape;

import app.kml.geometry.handler.CoordSingletonHandler;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;

public class CoordinateArray extends CoordSingletonHandler implements IUnmarshaller, IAliasable {
	public CoordinateArray(){
		super(null, 0, "coordinates");
	}
}
