package app.geometry.shape;

import app.kml.geometry.Container;
import java.io.Serializable;
import java.util.Vector;

public class MultiEllipticCylinder extends CompositeGeometry implements Container, Serializable{
	
	public MultiEllipticCylinder() {
	}

	public MultiEllipticCylinder(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiEllipticCylinder create(e.a.a.h.b_2 parser) {
		return new MultiEllipticCylinder();
	}

	public final void readProperties(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		readIdentifiers(parser);
		parser.M();
	}

	public final void readMembers(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readEllipticCylinderMembers(memberVector, parser);
		members = memberVector;
		parser.M();
	}

	@Override
	public int getType() {
		return 16;
	}

}
