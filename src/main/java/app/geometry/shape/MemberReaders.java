package app.geometry.shape;

import java.util.Vector;

/**
 * Member readers.
 * These methods collect repeated child elements into a list while parsing XML.
 */

public abstract class MemberReaders {

	public static Vector newMemberList(e.a.a.h.b_2 parser) {
		return new Vector();
	}

	public static void readLineStringMembers(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "lineStringMember")){
			parser.K(null, "lineStringMember");
			LineString lineString = LineString.create(parser);
			lineString.writeTagged(parser);
			parser.J(null, "lineStringMember");
			memberVector.add(lineString);
		}
		parser.M();
	}

	public static void readPointMembers(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "pointMember")){
			parser.K(null, "pointMember");
			Point2 point = Point2.create(parser);
			point.readElement(parser);
			parser.J(null, "pointMember");
			memberVector.add(point);
		}
		parser.M();
	}

	public static void readMemberGroup33(Vector list, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(list);
		while (parser.e(33).b(parser))
			list.add(parser.e(33).a(null, parser));
		parser.M();
	}

	public static void readMemberGroup34(Vector list, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(list);
		while (parser.e(34).b(parser))
			list.add(parser.e(34).a(null, parser));
		parser.M();
	}

	public static void readMemberGroup35(Vector list, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(list);
		while (parser.e(35).b(parser))
			list.add(parser.e(35).a(null, parser));
		parser.M();
	}

	public static void readMemberGroup38(Vector list, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(list);
		while (parser.e(38).b(parser))
			list.add(parser.e(38).a(null, parser));
		parser.M();
	}

	public static void readInteriorRings(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "innerBoundaryIs")){
			parser.K(null, "innerBoundaryIs");
			LinearRing linearRing = LinearRing.create(parser);
			linearRing.writeTagged(parser);
			parser.J(null, "innerBoundaryIs");
			memberVector.add(linearRing);
		}
		parser.M();
	}

	public static void readPolygonMembers(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "polygonMember")){
			parser.K(null, "polygonMember");
			Polygon polygon = Polygon.create(parser);
			polygon.readElement(parser);
			parser.J(null, "polygonMember");
			memberVector.add(polygon);
		}
		parser.M();
	}

	public static void readCircleMembers(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "circleMember")){
			parser.K(null, "circleMember");
			Circle circle = Circle.create(parser);
			circle.writeTagged(parser);
			parser.J(null, "circleMember");
			memberVector.add(circle);
		}
		parser.M();
	}

	public static void readEllipseMembers(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "ellipseMember")){
			parser.K(null, "ellipseMember");
			Ellipse ellipse = Ellipse.create(parser);
			ellipse.writeTagged(parser);
			parser.J(null, "ellipseMember");
			memberVector.add(ellipse);
		}
		parser.M();
	}

	public static void readCylinderMembers(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "cylinderMember")){
			parser.K(null, "cylinderMember");
			Cylinder cylinder = Cylinder.create(parser);
			cylinder.writeTagged(parser);
			parser.J(null, "cylinderMember");
			memberVector.add(cylinder);
		}
		parser.M();
	}

	public static void readEllipticCylinderMembers(Vector memberVector, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(memberVector);
		while (parser.d(null, "ellipticCylinderMember")){
			parser.K(null, "ellipticCylinderMember");
			EllipticCylinder cylinder = EllipticCylinder.create(parser);
			cylinder.readElement(parser);
			parser.J(null, "ellipticCylinderMember");
			memberVector.add(cylinder);
		}
		parser.M();
	}

	public static void readMemberGroup17(Vector list, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(list);
		while (parser.e(17).b(parser))
			list.add(parser.e(17).a(null, parser));
		parser.M();
	}

	public static void readOptions(Vector list, e.a.a.h.b_2 parser) throws e.a.a.f_2 {
		parser.N(list);
		while (parser.d(null, "option"))
			list.add(parser.F(null, "option"));
		parser.M();
	}
}
