/*
 * JiBX unmarshaller that applies Coord2DHandler to the element named coordinates; this constructor
 * is its only addition.
 */
package app.geometry.shape;

import app.kml.geometry.handler.Coord2DHandler;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;

public class CoordinateList extends Coord2DHandler implements IUnmarshaller, IAliasable{
    public CoordinateList() {
        super(null, 0, "coordinates");
    }
}
