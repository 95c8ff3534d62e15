/*
 * Point geometry that stores x, y and z as floats. It acts as its own CoordinateWriter, so the
 * coordinate unmarshaller at index 40 fills it through setPosition. readProperties and
 * readPosition read the attributes and the nested content as two separate steps. readElement reads
 * a whole Point element in one pass. EllipticCylinder also reuses a Point2 as a scratch point when
 * it builds bounds.
 */
package app.geometry.shape;

import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Placed;
import java.io.Serializable;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class Point2 extends AbstractGeometry implements CoordinateWriter, Placed, Serializable{
	public Point2(){}
	public Point2(String srsName, String gmlId){
		super(srsName, gmlId);
	}

	public float posX, posY, posZ;

	public static Point2 create(UnmarshallingContext parser) {
		return new Point2();
	}

	@Override
	public void setPosition(float x, float y, float z) {
		posX = x;
		posY = y;
		posZ = z;	}

	public final void readProperties(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		readIdentifiers(parser);
		parser.popObject();
	}

	public final void readPosition(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		// This point is passed as the target, so the parsed coordinates land in this instance's
		// fields.
		IndexedContext.getUnmarshaller(parser, 40).unmarshal(this, parser);
		parser.popObject();
	}

	public final void readElement(UnmarshallingContext parser) throws JiBXException {
		parser.pushTrackedObject(this);
		parser.parseToStartTag(null, "Point");
		// The attributes are read while the Point start tag is still current, before
		// parsePastStartTag moves into the content.
		readIdentifiers(parser);
		parser.parsePastStartTag(null, "Point");
		IndexedContext.getUnmarshaller(parser, 40).unmarshal(this, parser);
		parser.parsePastCurrentEndTag(null, "Point");
		parser.popObject();
	}

	@Override
	public CoordinateWriter getPosition() {
		return this;
	}

	@Override
	public int getType() {
		// The same code that GeometryFactory maps to Point2.
		return 0;
	}

	@Override
	public Geometry3D getBounds() {
		// Each call builds a new BoundingBox from this point.
		return new BoundingBox(this);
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
       // The fields start at 0 rather than NaN, so this returns 3 unless setPosition stored NaN
       // for z. A NaN z with a set y gives 2.
       if (!Float.isNaN(posZ))
           return 3;
       if (!Float.isNaN(posY))
           return 2;
       return 1;
	}

}
