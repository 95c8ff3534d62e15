package app.geometry.shape;

import app.kml.geometry.Attributed;
import app.kml.geometry.Group;
import java.io.Serializable;
import java.util.Vector;

public class MultiPolygon extends CompositeGeometry implements Group, Serializable{
	public MultiPolygon(){
	}

	public MultiPolygon(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiPolygon create(e.a.a.h.b_2 parser) {
		return new MultiPolygon();
	}

	public final void readProperties(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		readIdentifiers(parser);
		parser.M();
	}

	public final void readMembers(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readPolygonMembers(memberVector, parser);
		members = memberVector;
		parser.M();
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public Attributed getBlockAt(int index) {
		return (Attributed) super.getChild(index);
	}
}
