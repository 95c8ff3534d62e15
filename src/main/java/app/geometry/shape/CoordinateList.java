package app.geometry.shape;

import app.kml.geometry.handler.Coord2DHandler;

public class CoordinateList extends Coord2DHandler implements e.a.a.d_2, e.a.a.b_2{
    public CoordinateList() {
        super(null, 0, "coordinates");
    }
}
