/*
 * Multi-polygon geometry built on CompositeGeometry. readProperties reads gid and srsName while
 * the start tag is current. readMembers, called inside the element's content, fills members with
 * Polygons read from adjacent polygonMember elements.
 */
package app.geometry.shape;

import app.kml.geometry.Attributed;
import app.kml.geometry.Group;
import java.io.Serializable;
import java.util.Vector;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiPolygon extends CompositeGeometry implements Group, Serializable{
	public MultiPolygon(){
	}

	public MultiPolygon(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiPolygon create(UnmarshallingContext parser) {
		return new MultiPolygon();
	}

	public final void readProperties(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		readIdentifiers(parser);
		parser.popObject();
	}

	public final void readMembers(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readPolygonMembers(memberVector, parser);
		// Replaces any earlier list; an object made by create has null members until this runs.
		members = memberVector;
		parser.popObject();
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public Attributed getBlockAt(int index) {
		// Returns the same child as getChild, cast to Attributed; a child that is not Attributed
		// throws ClassCastException.
		return (Attributed) super.getChild(index);
	}
}
