package app.geometry.shape;

import app.kml.geometry.handler.CoordSingletonHandler;

public class CoordinateArray extends CoordSingletonHandler implements e.a.a.d_2, e.a.a.b_2 {
	public CoordinateArray(){
		super(null, 0, "coordinates");
	}
}
