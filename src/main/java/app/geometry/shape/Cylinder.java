/*
 * Models a cylinder by a center, a radius and a thickness along z. The center is exposed through
 * the Extent2D getters and written through the CoordinateWriter returned by getPosition, which is
 * this object. getBounds turns the three values into a box centred on centerZ. JiBX fills the
 * fields through three entry points, each bracketed by pushTrackedObject and popObject, with the
 * child content handled by the unmarshaller at index 43.
 */
package app.geometry.shape;

import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Extent2D;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Point3D;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.io.Serializable;
import app.grammar.IndexedContext;

public class Cylinder
    extends AbstractGeometry
    implements Extent2D, CoordinateWriter, Serializable {

  //Cylinderdeklaration------------------------------------------------------------

  @Override
  public int getType() {
    return 13;
  }

  @Override
  public int getDimension() {
    // Float fields default to 0, not NaN, so a new Cylinder reports 3. A NaN centerZ with a real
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

  //Position-------------------------------------------------------------

  @Override
  public CoordinateWriter getPosition() {
    // Callers that write through the returned object change this cylinder's public center fields
    // directly.
    return this;
  }

  //CoordinateWriter----------------------------------------------------------

  @Override
  public void setPosition(float x, float y, float z) {
    centerX = x;
    centerY = y;
    centerZ = z;
  }

  //Extent2D-------------------------------------------------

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
  public float getWidth() {
    // Width reports the radius as stored, and getHeight reports the full thickness.
    return radius;
  }

  @Override
  public float getHeight() {
    return thickness;
  }

  //Bounds---------------------------------------------------------------------

  @Override
  public Geometry3D getBounds() {
    BoundingBox bounds = new BoundingBox();
    Point3D point = new Point2();
    // The thickness is split evenly about the center: centerZ 10 with thickness 4 gives corners at
    // z 12 and 8. With center (0, 0) and radius 1, x and y span from -1 to 1.
    point.getPosition().setPosition(centerX + radius, centerY + radius, centerZ + thickness / 2f);
    bounds.getGeometryEditor().setPoint(point);
    point.getPosition().setPosition(centerX - radius, centerY - radius, centerZ - thickness / 2f);
    bounds.getGeometryEditor().setPoint(point);
    return bounds;
  }

  //Felder-----------------------------------------------------------------------------

  public float centerX, centerY, centerZ;
  public float radius;
  public float thickness;

  //Parsing------------------------------------------------------------------------

  public final void writeBody(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    this.readIdentifiers(handler);
    radius = handler.attributeFloat(null, "r");
    // Both attributes are read from the current start tag, radius first and then thickness.
    thickness = handler.attributeFloat(null, "thickness");
    handler.popObject();
  }

  public final void writeElement(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    IndexedContext.getUnmarshaller(handler, 43).unmarshal(this, handler);
    handler.popObject();
  }

  public final void writeTagged(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    handler.parseToStartTag(null, "Cylinder");
    // Must run before parsePastStartTag, because the attributes can be read only while the parser
    // is on the start tag.
    this.readIdentifiers(handler);
    radius = handler.attributeFloat(null, "r");
    thickness = handler.attributeFloat(null, "thickness");
    handler.parsePastStartTag(null, "Cylinder");
    // Child content goes to the unmarshaller registered under index 43, and parsing then moves
    // past the closing Cylinder tag.
    IndexedContext.getUnmarshaller(handler, 43).unmarshal(this, handler);
    handler.parsePastCurrentEndTag(null, "Cylinder");
    handler.popObject();
  }

  //Konstruktoren------------------------------------------------------------------

  public Cylinder(String id, String srsName) {
    // The superclass receives srsName before id, the reverse of this constructor's order.
    super(srsName, id);
  }

  public Cylinder() {
  }

  public static Cylinder create(UnmarshallingContext context) {
    return new Cylinder();
  }

}
