package app.geometry.shape;

import app.kml.geometry.Polyline;
import xml.codec.core.ParserException;
import xml.codec.core.handler.ElementHandler;
import java.io.Serializable;

public class LinearRing
    extends VertexShape
    implements Polyline, Serializable {

  //TypeClue------------------------------------------------------------

  @Override
  public int getType() {
    return 2;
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
    handler.elementFor(46).decode(this, handler);
    handler.endObject();
  }

  public final void writeTagged(ElementHandler handler)
      throws ParserException {
    handler.beginObject(this);
    handler.beginElement(null, "LinearRing");
    this.readIdentifiers(handler);
    handler.beginContent(null, "LinearRing");
    handler.elementFor(46).decode(this, handler);
    handler.endElement(null, "LinearRing");
    handler.endObject();
  }

  //abgeleitet-----------------------------------------------------------

  public LinearRing(String id, String srsName) {
    super(id, srsName);
  }

  public LinearRing() {
  }

  public static LinearRing create(ElementHandler context) {
    return new LinearRing();
  }

}
