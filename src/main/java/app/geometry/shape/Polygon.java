package app.geometry.shape;

import app.kml.geometry.Attributed;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Polyline;
import java.io.Serializable;
import java.util.Vector;

public class Polygon extends AbstractGeometry implements Attributed, Serializable{

	public Polygon(){}

	public Polygon(String srsNameValue, String gmlIdValue) {
		super(srsNameValue, gmlIdValue);
		exterior = new LinearRing();
		interiors = new Vector();
	}

	public static Polygon create(e.a.a.h.b_2 parser) {
   		return new Polygon();
	}

	public LinearRing exterior;
	public Vector interiors;

	@Override
	public Polyline getChildren() {
		return exterior;
	}

	public final void readProperties(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		readIdentifiers(parser);
		parser.M();
	}

	public final void readBoundaries(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		parser.K(null, "outerBoundaryIs");
		exterior = (LinearRing) parser.e(7).a(null, parser);
		parser.J(null, "outerBoundaryIs");
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readInteriorRings(memberVector, parser);
		interiors = memberVector;
		parser.M();
	}

	public final void readElement(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		parser.L(null, "Polygon");
		readIdentifiers(parser);
		parser.K(null, "Polygon");
		parser.K(null, "outerBoundaryIs");
    	exterior = (LinearRing) parser.e(7).a(null, parser);
    	parser.J(null, "outerBoundaryIs");
    	Vector memberVector = MemberReaders.newMemberList(parser);
    	MemberReaders.readInteriorRings(memberVector, parser);
    	interiors = memberVector;
		parser.J(null, "Polygon");
		parser.M();
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public Geometry3D getBounds() {
		return exterior == null ? null : exterior.getBounds();
	}
}
