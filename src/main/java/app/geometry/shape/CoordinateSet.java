/*
 * JiBX unmarshaller that applies CoordCollectionHandler to the element named coordinates; this
 * constructor is its only addition.
 */
package app.geometry.shape;

import app.kml.geometry.handler.CoordCollectionHandler;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;

public class CoordinateSet extends CoordCollectionHandler implements IUnmarshaller, IAliasable {
    public CoordinateSet() {
        super(null, 0, "coordinates");
    }
}
