/*
 * Each reader pushes the target Vector as the tracked object and loops while the next element is
 * its wrapper tag, or while the indexed unmarshaller reports that a member is present. Each pass
 * appends one parsed value, and the Vector is popped when the run ends. The wrapper tags are
 * consumed here, while the element inside each wrapper is read by the geometry's own method. If no
 * members follow, the list stays empty and the parser does not move. The Multi classes and Polygon
 * fill a Vector from newMemberList and then assign it to their fields.
 */
package app.geometry.shape;

import java.util.Vector;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Member readers.
 * These methods collect repeated child elements into a list while parsing XML.
 */

public abstract class MemberReaders {

	/**
	 * Returns a new empty Vector on every call, so no two geometries share a member list.
	 */
	public static Vector newMemberList(UnmarshallingContext parser) {
		return new Vector();
	}

	public static void readLineStringMembers(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		// Stops at the first element that is not lineStringMember, so only a contiguous run is
		// collected. Three adjacent wrappers give a list of three LineStrings in document order.
		while (parser.isAt(null, "lineStringMember")){
			parser.parsePastStartTag(null, "lineStringMember");
			LineString lineString = LineString.create(parser);
			// The LineString reads whatever lies inside the wrapper; this loop then expects the
			// wrapper's end tag.
			lineString.writeTagged(parser);
			parser.parsePastCurrentEndTag(null, "lineStringMember");
			memberVector.add(lineString);
		}
		parser.popObject();
	}

	public static void readPointMembers(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		while (parser.isAt(null, "pointMember")){
			parser.parsePastStartTag(null, "pointMember");
			Point2 point = Point2.create(parser);
			// Point2.readElement requires a Point element inside the wrapper; any other child tag
			// makes it throw a JiBXException.
			point.readElement(parser);
			parser.parsePastCurrentEndTag(null, "pointMember");
			memberVector.add(point);
		}
		parser.popObject();
	}

	/**
	 * This variant has no wrapper tag: the unmarshaller at index 33 both detects and reads each
	 * member. It receives null as the target, so each appended value is whatever object unmarshal
	 * returns.
	 */
	public static void readMemberGroup33(Vector list, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(list);
		// The unmarshaller is looked up again for every check and every read.
		while (IndexedContext.getUnmarshaller(parser, 33).isPresent(parser))
			list.add(IndexedContext.getUnmarshaller(parser, 33).unmarshal(null, parser));
		parser.popObject();
	}

	/**
	 * Same loop as readMemberGroup33, using index 34.
	 */
	public static void readMemberGroup34(Vector list, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(list);
		while (IndexedContext.getUnmarshaller(parser, 34).isPresent(parser))
			list.add(IndexedContext.getUnmarshaller(parser, 34).unmarshal(null, parser));
		parser.popObject();
	}

	/**
	 * Same loop as readMemberGroup33, using index 35.
	 */
	public static void readMemberGroup35(Vector list, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(list);
		while (IndexedContext.getUnmarshaller(parser, 35).isPresent(parser))
			list.add(IndexedContext.getUnmarshaller(parser, 35).unmarshal(null, parser));
		parser.popObject();
	}

	/**
	 * Same loop as readMemberGroup33, using index 38.
	 */
	public static void readMemberGroup38(Vector list, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(list);
		while (IndexedContext.getUnmarshaller(parser, 38).isPresent(parser))
			list.add(IndexedContext.getUnmarshaller(parser, 38).unmarshal(null, parser));
		parser.popObject();
	}

	/**
	 * Each innerBoundaryIs element holds one LinearRing. A polygon with no such elements gets an
	 * empty list.
	 */
	public static void readInteriorRings(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		while (parser.isAt(null, "innerBoundaryIs")){
			parser.parsePastStartTag(null, "innerBoundaryIs");
			LinearRing linearRing = LinearRing.create(parser);
			linearRing.writeTagged(parser);
			parser.parsePastCurrentEndTag(null, "innerBoundaryIs");
			memberVector.add(linearRing);
		}
		parser.popObject();
	}

	public static void readPolygonMembers(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		while (parser.isAt(null, "polygonMember")){
			parser.parsePastStartTag(null, "polygonMember");
			Polygon polygon = Polygon.create(parser);
			// Polygon.readElement requires a Polygon element containing an outerBoundaryIs
			// element.
			polygon.readElement(parser);
			parser.parsePastCurrentEndTag(null, "polygonMember");
			memberVector.add(polygon);
		}
		parser.popObject();
	}

	public static void readCircleMembers(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		// One Circle is appended for each adjacent circleMember element.
		while (parser.isAt(null, "circleMember")){
			parser.parsePastStartTag(null, "circleMember");
			Circle circle = Circle.create(parser);
			circle.writeTagged(parser);
			parser.parsePastCurrentEndTag(null, "circleMember");
			memberVector.add(circle);
		}
		parser.popObject();
	}

	public static void readEllipseMembers(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		// One Ellipse is appended for each adjacent ellipseMember element.
		while (parser.isAt(null, "ellipseMember")){
			parser.parsePastStartTag(null, "ellipseMember");
			Ellipse ellipse = Ellipse.create(parser);
			ellipse.writeTagged(parser);
			parser.parsePastCurrentEndTag(null, "ellipseMember");
			memberVector.add(ellipse);
		}
		parser.popObject();
	}

	public static void readCylinderMembers(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		// One Cylinder is appended for each adjacent cylinderMember element.
		while (parser.isAt(null, "cylinderMember")){
			parser.parsePastStartTag(null, "cylinderMember");
			Cylinder cylinder = Cylinder.create(parser);
			cylinder.writeTagged(parser);
			parser.parsePastCurrentEndTag(null, "cylinderMember");
			memberVector.add(cylinder);
		}
		parser.popObject();
	}

	public static void readEllipticCylinderMembers(Vector memberVector, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(memberVector);
		while (parser.isAt(null, "ellipticCylinderMember")){
			parser.parsePastStartTag(null, "ellipticCylinderMember");
			EllipticCylinder cylinder = EllipticCylinder.create(parser);
			// readElement reads the EllipticCylinder element together with its attributes and
			// content.
			cylinder.readElement(parser);
			parser.parsePastCurrentEndTag(null, "ellipticCylinderMember");
			// A JiBXException from any member ends the loop and the method at once, before
			// popObject runs.
			memberVector.add(cylinder);
		}
		parser.popObject();
	}

	/**
	 * Same loop as readMemberGroup33, using index 17.
	 */
	public static void readMemberGroup17(Vector list, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(list);
		while (IndexedContext.getUnmarshaller(parser, 17).isPresent(parser))
			list.add(IndexedContext.getUnmarshaller(parser, 17).unmarshal(null, parser));
		parser.popObject();
	}

	public static void readOptions(Vector list, UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(list);
		// parseElementText consumes each whole option element and returns its text as a String, so
		// the list holds strings in document order.
		while (parser.isAt(null, "option"))
			list.add(parser.parseElementText(null, "option"));
		parser.popObject();
	}
}
