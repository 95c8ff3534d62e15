/*
 * Models a circle as a center point plus a radius. The center is read through the Elevated getters
 * and written through the CoordinateWriter that getPosition returns, and getBounds turns center
 * and radius into a box. JiBX unmarshalling fills it through three entry points, each bracketed by
 * pushTrackedObject and popObject. All state sits in public float fields that the setters and
 * parsers overwrite in place.
 */
package app.geometry.shape;

import app.kml.geometry.Elevated;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Point3D;
import app.kml.geometry.Scalable;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.io.Serializable;
import app.grammar.IndexedContext;

public class Circle
    extends AbstractGeometry
    implements Elevated, Scalable, Serializable {

  //typeClue----------------------------------------------------------

  @Override
  public int getType() {
    return 9;
  }

  //Elevated-------------------------------------------------

  @Override
  public float getX() {
    return centerX;
  }

  @Override
  public float getY() {
    return centerY;
  }

  @Override
  public float getZ() {
    return centerZ;
  }

  @Override
  public float getAltitude() {
    return radius;
  }

  //Position--------------------------------------------------

  @Override
  public CoordinateWriter getPosition() {
    // Returns this object itself, so writing through the returned CoordinateWriter calls
    // setPosition and moves this circle's center.
    return this;
  }

  //CoordinateWriter-----------------------------------------

  @Override
  public void setPosition(float x, float y, float z) {
    centerX = x;
    centerY = y;
    centerZ = z;
  }

  //Geometry3D---------------------------------------------------

  @Override
  public int getDimension() {
    // Float fields start at 0, not NaN, so a new Circle reports 3. Only a NaN centerZ with a set
    // centerY gives 2, and NaN in both gives 1.
    int dim = 2;
    if (!Float.isNaN(centerZ)) {
      dim = 3;
    } else if (!Float.isNaN(centerY)) {
      dim = 2;
    } else {
      dim = 1;
    }
    return dim;
  }

  //calculates and returns the Geometry's bounding volume-------------------------

  @Override
  public Geometry3D getBounds() {
    BoundingBox bounds = new BoundingBox();
    Point3D point = new Point2();
    // For center (1, 2) and radius 3 the corners are (4, 5) and (-2, -1). Both keep z at centerZ,
    // so the box has no depth. One Point2 is reused for both corners.
    point.getPosition().setPosition(centerX + radius, centerY + radius, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    point.getPosition().setPosition(centerX - radius, centerY - radius, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    return bounds;
  }

  //Scalable----------------------------------------------------------

  @Override
  public void setScale(float scale) {
    // Replaces the radius instead of multiplying it: setScale(2) on a radius of 5 leaves a radius
    // of 2.
    radius = scale;
  }

  //Parsing ---------------------------------------------------

  public final void writeBody(UnmarshallingContext handler)
      throws JiBXException {
    // Reads only the attributes of an element the caller is already positioned on and does not
    // step into its content.
    handler.pushTrackedObject(this);
    this.readIdentifiers(handler);
    radius = handler.attributeFloat(null, "r");
    handler.popObject();
  }

  public final void writeElement(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    // Hands the element content to the unmarshaller that IndexedContext registers under index 41;
    // no attributes are read here.
    IndexedContext.getUnmarshaller(handler, 41).unmarshal(this, handler);
    handler.popObject();
  }

  public final void writeTagged(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    handler.parseToStartTag(null, "Circle");
    // Attributes can be read only while the parser sits on the start tag, so readIdentifiers and
    // the "r" read must come before parsePastStartTag moves into the content.
    this.readIdentifiers(handler);
    radius = handler.attributeFloat(null, "r");
    handler.parsePastStartTag(null, "Circle");
    IndexedContext.getUnmarshaller(handler, 41).unmarshal(this, handler);
    handler.parsePastCurrentEndTag(null, "Circle");
    handler.popObject();
  }

  //Felder------------------------------------------------------------

  public float centerX, centerY, centerZ;
  public float radius;

  //abgeleitet---------------------------------------------------------

  public Circle(String id, String srsName) {
    // The superclass takes srsName first and id second, the reverse of this constructor's
    // parameters.
    super(srsName, id);
  }

  public Circle() {
  }

  /**
   * JiBX factory hook; the context is ignored and every center and radius field starts at 0.
   */
  public static Circle create(UnmarshallingContext context) {
    return new Circle();
  }

}
