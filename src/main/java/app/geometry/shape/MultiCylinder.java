/*
 * Multi-cylinder geometry built on CompositeGeometry. readProperties reads gid and srsName while
 * the start tag is current. readMembers, called inside the element's content, fills members with
 * Cylinders read from adjacent cylinderMember elements.
 */
package app.geometry.shape;

import app.kml.geometry.Container;
import java.io.Serializable;
import java.util.Vector;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiCylinder extends CompositeGeometry implements Container, Serializable{
	
	public MultiCylinder(){
	}

	public MultiCylinder(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiCylinder create(UnmarshallingContext parser) {
		return new MultiCylinder();
	}

	public final void readProperties(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		readIdentifiers(parser);
		parser.popObject();
	}
	
	public final void readMembers(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readCylinderMembers(memberVector, parser);
		// Replaces any earlier list, including the empty one made by the two-argument constructor.
		// An object made by create has null members until this runs.
		members = memberVector;
		parser.popObject();
	}

	@Override
	public int getType() {
		return 15;
	}
}
