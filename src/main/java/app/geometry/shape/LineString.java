package app.geometry.shape;

import app.kml.geometry.Shape;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;
import java.io.Serializable;

public class LineString
    extends VertexShape
    implements Shape, Serializable {

  //geometry-----------------------------------------------------------

  @Override
  public int getType() {
    return 1;
  }

  //Parsing---------------------------------------------------

  public final void writeBody(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    this.readIdentifiers(handler);
    handler.endObject();
  }

  public final void writeElement(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    handler.elementFor(45).decode(this, handler);
    handler.endObject();
  }

  public final void writeTagged(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    handler.beginElement(null, "LineString");
    this.readIdentifiers(handler);
    handler.beginContent(null, "LineString");
    handler.elementFor(45).decode(this, handler);
    handler.endElement(null, "LineString");
    handler.endObject();
  }

  //abgeleitet-----------------------------------------------------------

  public LineString(String id, String srsName) {
    super(id, srsName);
  }

  public LineString() {
  }

  public static LineString create(ElementHandler context) {
    return new LineString();
  }

}
