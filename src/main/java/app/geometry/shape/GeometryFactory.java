/*
 * Maps integer geometry type codes to this package's geometry classes and passes srsName and gmlId
 * to each constructor. Wherever a class's getType is shown, it matches the code mapped to it; for
 * example, 3 maps to Polygon and 14 maps to EllipticCylinder. Code 5 has no mapping.
 */
package app.geometry.shape;

import app.kml.geometry.Styled;

public class GeometryFactory extends app.kml.geometry.GeometryFactory {
	public GeometryFactory() {
		super(null, true);
	}

	@Override
	public Styled createGeometry(int type, String srsName, String gmlId) {
		// Codes are tested one at a time, so each code reaches exactly one constructor.
		if (type == 0)
			return new app.geometry.shape.Point2(srsName, gmlId);
		if (type == 4)
			return new app.geometry.shape.BoundingBox(srsName, gmlId);
		if (type == 9)
			return new app.geometry.shape.Circle(srsName, gmlId);
		if (type == 1)
			return new app.geometry.shape.LineString(srsName, gmlId);
		if (type == 2)
			return new app.geometry.shape.LinearRing(srsName, gmlId);
		if (type == 3)
			return new app.geometry.shape.Polygon(srsName, gmlId);
		if (type == 6)
			return new app.geometry.shape.MultiPoint(srsName, gmlId);
		if (type == 8)
			return new app.geometry.shape.MultiPolygon(srsName, gmlId);
		if (type == 7)
			return new app.geometry.shape.MultiLineString(srsName, gmlId);
		if (type == 10)
			return new app.geometry.shape.Ellipse(srsName, gmlId);
		if (type == 11)
			return new app.geometry.shape.MultiCircle(srsName, gmlId);
		if (type == 12)
			return new app.geometry.shape.MultiEllipse(srsName, gmlId);
		if (type == 13)
			return new app.geometry.shape.Cylinder(srsName, gmlId);
		if (type == 14)
			return new app.geometry.shape.EllipticCylinder(srsName, gmlId);
		if (type == 15)
			return new app.geometry.shape.MultiCylinder(srsName, gmlId);
		if (type == 16)
			return new app.geometry.shape.MultiEllipticCylinder(srsName, gmlId);
		// Code 5, negative codes and codes above 16 all reach this line, so callers get null for
		// an unknown type.
		return null;
	}
}
