package app.geometry.shape;

import app.kml.geometry.Layer;
import app.kml.geometry.Placed;
import java.io.Serializable;
import java.util.Vector;

public class MultiPoint extends CompositeGeometry implements Layer, Serializable{

	public MultiPoint(){
	}

	public MultiPoint(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiPoint create(e.a.a.h.b_2 parser) {
		return new MultiPoint();
	}

	public final void readProperties(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		readIdentifiers(parser);
		parser.M();
	}

	public final void readMembers(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readPointMembers(memberVector, parser);
		members = memberVector;
		parser.M();
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public Placed getGeometryAt(int index) {
	 return (Placed) super.getChild(index);
	}
}
