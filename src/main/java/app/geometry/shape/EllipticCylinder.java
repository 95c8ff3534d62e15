/*
 * Elliptic cylinder defined by a centre position, semi-axes a and b, a rotation phi and a
 * thickness, with the last four read from attributes during JiBX unmarshalling. readParameters
 * reads the attributes and readChildren reads the nested content as two separate steps.
 * readElement does both in one pass, and also consumes the enclosing EllipticCylinder tags. The
 * nested content goes to the unmarshaller registered at index 44, with this object as its target.
 * getBounds turns the rotated ellipse and the thickness into an axis-aligned box.
 */
package app.geometry.shape;

import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Point3D;
import app.kml.geometry.Vector4D;
import java.io.Serializable;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class EllipticCylinder extends AbstractGeometry implements Vector4D, CoordinateWriter, Serializable{
	public EllipticCylinder(){
	}
	
	public EllipticCylinder(String srsNameValue, String gmlIdValue){
		super(srsNameValue, gmlIdValue);
	}
	
	public static EllipticCylinder create(UnmarshallingContext parser) {
		return new EllipticCylinder();
	}
	
	/**
	 * phiAngle is passed straight to Math.cos and Math.sin, so it is in radians.
	 */
	public float posX, posY, posZ, semiMajor, semiMinor, phiAngle, thickness;

	@Override
	public void setPosition(float x, float y, float z) {
		posX = x;
		posY = y;
		posZ = z;
	}

	public final void readParameters(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		readIdentifiers(parser);
		// attributeFloat is called without a default, so a, b, phi and thickness are all required
		// on the tag.
		semiMajor = parser.attributeFloat(null, "a");
		semiMinor = parser.attributeFloat(null, "b");
		phiAngle  = parser.attributeFloat(null, "phi");
		thickness = parser.attributeFloat(null, "thickness");
		parser.popObject();
	}
	
	public final void readChildren(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		// This object is passed as the target, so the index 44 unmarshaller works on this instance
		// rather than on a new object.
		IndexedContext.getUnmarshaller(parser, 44).unmarshal(this, parser);
		parser.popObject();
	}

	public final void readElement(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		parser.parseToStartTag(null, "EllipticCylinder");
		readIdentifiers(parser);
		semiMajor = parser.attributeFloat(null, "a");
		semiMinor = parser.attributeFloat(null, "b");
		phiAngle  = parser.attributeFloat(null, "phi");
		thickness = parser.attributeFloat(null, "thickness");
		parser.parsePastStartTag(null, "EllipticCylinder");
		IndexedContext.getUnmarshaller(parser, 44).unmarshal(this, parser);
		parser.parsePastCurrentEndTag(null, "EllipticCylinder");
		parser.popObject();
	}

	@Override
	public CoordinateWriter getPosition() {
		return this;
	}

	@Override
	public int getType() {
		// The same code that GeometryFactory maps to EllipticCylinder.
		return 14;
	}

	@Override
	public Geometry3D getBounds() {
		// Worked example: with a=2, b=1 and phi=0, we get cos=1 and sin=0, so yRad=1, xRad=2 and
		// shear=0, and the box spans x±2 and y±1. At phi=π/2 the two extents swap.
		float semiMajorSqr = semiMajor * semiMajor;
		float semiMinorSqr = semiMinor * semiMinor;
		float cos = (float) Math.cos(phiAngle);
		float cos2 = cos * cos;
		float sin = (float) Math.sin(phiAngle);
		float sin2 = sin * sin;
		// half extents of the rotated ellipse along y and x
		float yRad = (float) Math.sqrt(semiMajorSqr * sin2 + semiMinorSqr * cos2);
		float xRad = (float) Math.sqrt(semiMajorSqr * cos2 + semiMinorSqr * sin2);

		// shift of each extreme point along the other axis
		float shear = (semiMajorSqr - semiMinorSqr) * (cos * sin);
		// The offsets are zero when phi is 0 or when a equals b, because then the extreme points
		// lie on the axes through the centre. If a and b are both 0, both radii are 0 and the
		// offsets become 0/0, which is NaN.
		float xOffset = shear / yRad;
		float yOffset = shear / xRad;

		Geometry3D boundary = new BoundingBox();
		// One Point2 is reused for all four setPoint calls, with its coordinates overwritten
		// before each call.
		Point3D pos3D = new Point2();
		// Only the top and bottom extremes carry z±thickness/2, so the box's z range is
		// posZ±thickness/2.
		pos3D.getPosition().setPosition(posX + xOffset, posY + yRad, posZ + thickness / 2.0F);
		boundary.getGeometryEditor().setPoint(pos3D);
		pos3D.getPosition().setPosition(posX - xOffset, posY - yRad, posZ - thickness / 2.0F);
		boundary.getGeometryEditor().setPoint(pos3D);
		pos3D.getPosition().setPosition(posX + xRad, posY + yOffset, posZ);
		boundary.getGeometryEditor().setPoint(pos3D);
		pos3D.getPosition().setPosition(posX - xRad, posY - yOffset, posZ);
		boundary.getGeometryEditor().setPoint(pos3D);

		return boundary;
	}

	@Override
	public float getX() {
		return posX;
	}

	@Override
	public float getY() {
		return posY;
	}

	@Override
	public float getZ() {
		return posZ;
	}

	@Override
	public int getDimension() {
	       // The fields start at 0 rather than NaN, so this returns 3 unless setPosition stored
	       // NaN for z.
	       if (!Float.isNaN(posZ))
	           return 3;
	       if (!Float.isNaN(posY))
	           return 2;
	       return 1;
	}

	@Override
	public float getScaleX() {
		// The four scale slots map to a, phi, b and thickness in that order, so getScaleY returns
		// the angle, not the minor axis.
		return semiMajor;
	}

	@Override
	public float getScaleY() {
		return phiAngle;
	}

	@Override
	public float getScaleZ() {
		return semiMinor;
	}

	@Override
	public float getScaleW() {
		return thickness;
	}
}
