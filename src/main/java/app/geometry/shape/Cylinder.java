package app.geometry.shape;

import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Extent2D;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Point3D;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;
import java.io.Serializable;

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

  public final void writeBody(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    this.readIdentifiers(handler);
    radius = handler.readFloat(null, "r");
    thickness = handler.readFloat(null, "thickness");
    handler.endObject();
  }

  public final void writeElement(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    handler.elementFor(43).decode(this, handler);
    handler.endObject();
  }

  public final void writeTagged(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    handler.beginElement(null, "Cylinder");
    this.readIdentifiers(handler);
    radius = handler.readFloat(null, "r");
    thickness = handler.readFloat(null, "thickness");
    handler.beginContent(null, "Cylinder");
    handler.elementFor(43).decode(this, handler);
    handler.endElement(null, "Cylinder");
    handler.endObject();
  }

  //Konstruktoren------------------------------------------------------------------

  public Cylinder(String id, String srsName) {
    super(id, srsName);
  }

  public Cylinder() {
  }

  public static Cylinder create(ElementHandler context) {
    return new Cylinder();
  }

}
