package app.geometry.shape;

import app.kml.geometry.Elevated;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.CoordinateWriter;
import app.kml.geometry.Point3D;
import app.kml.geometry.Scalable;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;
import java.io.Serializable;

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
    point.getPosition().setPosition(centerX + radius, centerY + radius, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    point.getPosition().setPosition(centerX - radius, centerY - radius, centerZ);
    bounds.getGeometryEditor().setPoint(point);
    return bounds;
  }

  //Scalable----------------------------------------------------------

  @Override
  public void setScale(float scale) {
    radius = scale;
  }

  //Parsing ---------------------------------------------------

  public final void writeBody(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    this.readIdentifiers(handler);
    radius = handler.readFloat(null, "r");
    handler.endObject();
  }

  public final void writeElement(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    handler.elementFor(41).decode(this, handler);
    handler.endObject();
  }

  public final void writeTagged(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    handler.beginElement(null, "Circle");
    this.readIdentifiers(handler);
    radius = handler.readFloat(null, "r");
    handler.beginContent(null, "Circle");
    handler.elementFor(41).decode(this, handler);
    handler.endElement(null, "Circle");
    handler.endObject();
  }

  //Felder------------------------------------------------------------

  public float centerX, centerY, centerZ;
  public float radius;

  //abgeleitet---------------------------------------------------------

  public Circle(String id, String srsName) {
    super(id, srsName);
  }

  public Circle() {
  }

  public static Circle create(ElementHandler context) {
    return new Circle();
  }

}
