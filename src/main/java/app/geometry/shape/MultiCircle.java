package app.geometry.shape;

import app.kml.geometry.Container;
import java.io.Serializable;
import java.util.Vector;

public class MultiCircle extends CompositeGeometry implements Container, Serializable{

	public MultiCircle() {
	}

	public MultiCircle(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiCircle create(e.a.a.h.b_2 parser) {
		return new MultiCircle();
	}

	public final void readProperties(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		readIdentifiers(parser);
		parser.M();
	}

	public final void readMembers(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readCircleMembers(memberVector, parser);
		members = memberVector;
		parser.M();
	}

	@Override
	public int getType() {
		return 11;
	}
}
