package app.geometry.shape;

import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Placed;
import java.io.Serializable;

public class Point2 extends AbstractGeometry implements CoordinateWriter, Placed, Serializable{
	public Point2(){}
	public Point2(String srsName, String gmlId){
		super(srsName, gmlId);
	}

	public float posX, posY, posZ;

	public static Point2 create(e.a.a.h.b_2 parser) {
		return new Point2();
	}

	@Override
	public void setPosition(float x, float y, float z) {
		posX = x;
		posY = y;
		posZ = z;	}

	public final void readProperties(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		readIdentifiers(parser);
		parser.M();
	}

	public final void readPosition(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		parser.e(40).a(this, parser);
		parser.M();
	}

	public final void readElement(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		parser.L(null, "Point");
		readIdentifiers(parser);
		parser.K(null, "Point");
		parser.e(40).a(this, parser);
		parser.J(null, "Point");
		parser.M();
	}

	@Override
	public CoordinateWriter getPosition() {
		return this;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public Geometry3D getBounds() {
		return new BoundingBox(this);
	}

	@Override
	public float getX() {
		return posX;
	}

	@Override
	public float getY() {
		return posY;
	}

	@Override
	public float getZ() {
		return posZ;
	}

	@Override
	public int getDimension() {
       if (!Float.isNaN(posZ))
           return 3;
       if (!Float.isNaN(posY))
           return 2;
       return 1;
	}

}
