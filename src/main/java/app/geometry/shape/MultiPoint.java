/*
 * Multi-point geometry built on CompositeGeometry. readProperties reads gid and srsName while the
 * start tag is current. readMembers, called inside the element's content, fills members with
 * Point2 objects read from adjacent pointMember elements.
 */
package app.geometry.shape;

import app.kml.geometry.Layer;
import app.kml.geometry.Placed;
import java.io.Serializable;
import java.util.Vector;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiPoint extends CompositeGeometry implements Layer, Serializable{

	public MultiPoint(){
	}

	public MultiPoint(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiPoint create(UnmarshallingContext parser) {
		return new MultiPoint();
	}

	public final void readProperties(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		readIdentifiers(parser);
		parser.popObject();
	}

	public final void readMembers(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readPointMembers(memberVector, parser);
		// Replaces any earlier list; an object made by create has null members until this runs.
		members = memberVector;
		parser.popObject();
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public Placed getGeometryAt(int index) {
	 // Returns the same child as getChild, cast to Placed; a child that is not Placed throws
	 // ClassCastException.
	 return (Placed) super.getChild(index);
	}
}
