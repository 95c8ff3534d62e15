package app.geometry.shape;

import app.kml.geometry.Folder;
import app.kml.geometry.Shape;
import java.io.Serializable;
import java.util.Vector;

public class MultiLineString extends CompositeGeometry implements Folder, Serializable {
	public MultiLineString(){
	}

	public MultiLineString(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiLineString create(e.a.a.h.b_2 parser) {
		return new MultiLineString();
	}

	@Override
	public Shape getPlacemark(int index) {
		return (Shape) super.getChild(index);
	}

	public final void readProperties(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		readIdentifiers(parser);
		parser.M();
	}

	public final void readMembers(e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readLineStringMembers(memberVector, parser);
		super.members = memberVector;
		parser.M();
	}

	@Override
	public int getType() {
		return 7;
	}
}
