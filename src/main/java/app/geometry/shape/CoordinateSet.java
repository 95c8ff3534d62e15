package app.geometry.shape;

import app.kml.geometry.handler.CoordCollectionHandler;

public class CoordinateSet extends CoordCollectionHandler implements e.a.a.d_2, e.a.a.b_2 {
    public CoordinateSet() {
        super(null, 0, "coordinates");
    }
}
