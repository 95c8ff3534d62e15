/*
 * Polygon made of one exterior LinearRing and a Vector of interior rings. readBoundaries reads the
 * required outerBoundaryIs element, whose ring comes from the unmarshaller at index 7, and then
 * any innerBoundaryIs rings. readElement does the same inside a Polygon element, after reading
 * that element's attributes. getChildren and getBounds use only the exterior ring.
 */
package app.geometry.shape;

import app.kml.geometry.Attributed;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Polyline;
import java.io.Serializable;
import java.util.Vector;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Polygon extends AbstractGeometry implements Attributed, Serializable{

	public Polygon(){}

	/**
	 * This constructor starts with an empty ring and an empty list. create uses the no-argument
	 * constructor instead, which leaves both fields null until a read method assigns them.
	 */
	public Polygon(String srsNameValue, String gmlIdValue) {
		super(srsNameValue, gmlIdValue);
		exterior = new LinearRing();
		interiors = new Vector();
	}

	public static Polygon create(UnmarshallingContext parser) {
   		return new Polygon();
	}

	public LinearRing exterior;
	public Vector interiors;

	@Override
	public Polyline getChildren() {
		return exterior;
	}

	public final void readProperties(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		readIdentifiers(parser);
		parser.popObject();
	}

	public final void readBoundaries(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		// outerBoundaryIs must come first: parsePastStartTag fails if the next element has any
		// other name.
		parser.parsePastStartTag(null, "outerBoundaryIs");
		// Null is passed as the target, so the exterior becomes whatever the index 7 unmarshaller
		// returns, and the cast requires that to be a LinearRing.
		exterior = (LinearRing) IndexedContext.getUnmarshaller(parser, 7).unmarshal(null, parser);
		parser.parsePastCurrentEndTag(null, "outerBoundaryIs");
		Vector memberVector = MemberReaders.newMemberList(parser);
		// Interior rings are optional; with none present, interiors is set to an empty list rather
		// than null.
		MemberReaders.readInteriorRings(memberVector, parser);
		interiors = memberVector;
		parser.popObject();
	}

	public final void readElement(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		parser.parseToStartTag(null, "Polygon");
		// The attributes are read while the Polygon start tag is current, before moving inside to
		// the boundaries.
		readIdentifiers(parser);
		parser.parsePastStartTag(null, "Polygon");
		parser.parsePastStartTag(null, "outerBoundaryIs");
    	exterior = (LinearRing) IndexedContext.getUnmarshaller(parser, 7).unmarshal(null, parser);
    	parser.parsePastCurrentEndTag(null, "outerBoundaryIs");
    	Vector memberVector = MemberReaders.newMemberList(parser);
    	MemberReaders.readInteriorRings(memberVector, parser);
    	interiors = memberVector;
		// Only the boundary elements are read before the Polygon end tag is expected.
		parser.parsePastCurrentEndTag(null, "Polygon");
		parser.popObject();
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public Geometry3D getBounds() {
		// Only the exterior ring is measured. A polygon made by create that has not been read yet
		// has a null exterior and therefore null bounds.
		return exterior == null ? null : exterior.getBounds();
	}
}
