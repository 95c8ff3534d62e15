/*
 * Models an ellipse that may be rotated, using a center, semi-major and semi-minor axes and a
 * rotation angle. The center is read through the Vector3D getters and written through the
 * CoordinateWriter returned by getPosition. getBounds finds the four extreme points of the rotated
 * ellipse and feeds them into a box. JiBX fills the axes and angle from the "a", "b" and "phi"
 * attributes, and the unmarshaller at index 42 handles the child content.
 */
package app.geometry.shape;

import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Point3D;
import app.kml.geometry.Vector3D;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.io.Serializable;
import app.grammar.IndexedContext;

public class Ellipse
    extends AbstractGeometry
    implements Vector3D, CoordinateWriter, Serializable {

  /**
   * Public and written in place by setPosition and the parsers.
   */
  public float centerX, centerY, centerZ;
  public float semiMajor, semiMinor;
  public float rotation;

  @Override
  public int getType() {
    return 10;
  }

  /**
   * The three Vector3D offsets report semiMajor, rotation and semiMinor, in that order.
   */
  @Override
  public float getOffsetX() {
    return semiMajor;
  }

  @Override
  public float getOffsetY() {
    return rotation;
  }

  @Override
  public float getOffsetZ() {
    return semiMinor;
  }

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
  public CoordinateWriter getPosition() {
    return this;
  }

  @Override
  public int getDimension() {
    // Fields default to 0, so a fresh Ellipse reports 3 until centerZ is set to NaN.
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

  @Override
  public void setPosition(float x, float y, float z) {
    centerX = x;
    centerY = y;
    centerZ = z;
  }

  @Override
  public Geometry3D getBounds() {

    //Formel fuer allgemeine (gedrehte) Ellipse
    float aa = semiMajor * semiMajor;
    float bb = semiMinor * semiMinor;
    float alpha = rotation;
    // Math.cos and Math.sin take radians, so phi is read as an angle in radians.
    float cosa = (float) Math.cos(alpha);
    float cosaa = cosa * cosa;
    float sina = (float) Math.sin(alpha);
    float sinaa = sina * sina;
    // y and x are the half-height and half-width of the rotated ellipse's enclosing box.
    float y = (float) Math.sqrt(aa * sinaa + bb * cosaa);
    float x = (float) Math.sqrt(aa * cosaa + bb * sinaa);
    // dx is the x offset of the topmost point and dy the y offset of the rightmost point. When x
    // or y is 0, for example when both axes are 0, the division yields NaN.
    float dx = (aa - bb) * (cosa * sina) / y;
    float dy = (aa - bb) * (cosa * sina) / x;
    float ox = centerX;
    float oy = centerY;
    BoundingBox bounds = new BoundingBox();
    Point3D point = new Point2();
    // For a=2, b=1, phi=0: y=1, x=2, dx=dy=0, giving points (ox, oy±1) and (ox±2, oy). The same
    // Point2 is reused for all four points.
    point.getPosition().setPosition(ox + dx, oy + y, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    point.getPosition().setPosition(ox - dx, oy - y, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    point.getPosition().setPosition(ox + x, oy + dy, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    point.getPosition().setPosition(ox - x, oy - dy, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    return bounds;
  }

  //Parsing--------------------------------------------------------------------

  public final void writeBody(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    // readIdentifiers and the three attribute reads must all happen while the parser is on the
    // start tag.
    this.readIdentifiers(handler);
    this.semiMajor = handler.attributeFloat(null, "a");
    this.semiMinor = handler.attributeFloat(null, "b");
    this.rotation = handler.attributeFloat(null, "phi");
    handler.popObject();
  }

  public final void writeElement(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    IndexedContext.getUnmarshaller(handler, 42).unmarshal(this, handler);
    handler.popObject();
  }

  public final void writeTagged(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    handler.parseToStartTag(null, "Ellipse");
    this.readIdentifiers(handler);
    this.semiMajor = handler.attributeFloat(null, "a");
    this.semiMinor = handler.attributeFloat(null, "b");
    this.rotation = handler.attributeFloat(null, "phi");
    handler.parsePastStartTag(null, "Ellipse");
    // Child content goes to the unmarshaller at index 42 after the parser has moved past the start
    // tag.
    IndexedContext.getUnmarshaller(handler, 42).unmarshal(this, handler);
    handler.parsePastCurrentEndTag(null, "Ellipse");
    handler.popObject();
  }

  //Konstruktoren------------------------------------------------------------------

  public Ellipse(String id, String srsName) {
    // The superclass takes srsName first and id second.
    super(srsName, id);
  }

  public Ellipse() {
  }

  public static Ellipse create(UnmarshallingContext context) {
    return new Ellipse();
  }

}
