/*
 * Multi-line geometry built on CompositeGeometry. readProperties reads gid and srsName while the
 * start tag is current. readMembers, called inside the element's content, fills members with
 * LineStrings read from adjacent lineStringMember elements.
 */
package app.geometry.shape;

import app.kml.geometry.Folder;
import app.kml.geometry.Shape;
import java.io.Serializable;
import java.util.Vector;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiLineString extends CompositeGeometry implements Folder, Serializable {
	public MultiLineString(){
	}

	public MultiLineString(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}

	public static MultiLineString create(UnmarshallingContext parser) {
		return new MultiLineString();
	}

	@Override
	public Shape getPlacemark(int index) {
		// Returns the same child as getChild, cast to Shape; a child that is not a Shape throws
		// ClassCastException.
		return (Shape) super.getChild(index);
	}

	public final void readProperties(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		readIdentifiers(parser);
		parser.popObject();
	}

	public final void readMembers(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		Vector memberVector = MemberReaders.newMemberList(parser);
		MemberReaders.readLineStringMembers(memberVector, parser);
		// Replaces any earlier list; an object made by create has null members until this runs.
		super.members = memberVector;
		parser.popObject();
	}

	@Override
	public int getType() {
		return 7;
	}
}
