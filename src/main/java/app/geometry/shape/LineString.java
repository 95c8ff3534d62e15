/*
 * An open polyline that keeps its vertices in the VertexShape arrays and adds type code 1. It
 * reads from a LineString element: identifiers come from the start tag, and the content goes to
 * unmarshaller 45.
 */
package app.geometry.shape;

import app.kml.geometry.Shape;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.io.Serializable;
import app.grammar.IndexedContext;

public class LineString
    extends VertexShape
    implements Shape, Serializable {

  //geometry-----------------------------------------------------------

  @Override
  public int getType() {
    return 1;
  }

  //Parsing---------------------------------------------------

  public final void writeBody(UnmarshallingContext handler)
      throws JiBXException {
    // Reads only the identifiers, leaving tag handling and content to the caller.
    handler.pushTrackedObject(this);
    this.readIdentifiers(handler);
    handler.popObject();
  }

  public final void writeElement(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    IndexedContext.getUnmarshaller(handler, 45).unmarshal(this, handler);
    handler.popObject();
  }

  /**
   * Push and pop bracket the whole element, so this line string is the tracked object while its
   * identifiers and vertex content are read.
   */
  public final void writeTagged(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    handler.parseToStartTag(null, "LineString");
    this.readIdentifiers(handler);
    handler.parsePastStartTag(null, "LineString");
    IndexedContext.getUnmarshaller(handler, 45).unmarshal(this, handler);
    handler.parsePastCurrentEndTag(null, "LineString");
    handler.popObject();
  }

  //abgeleitet-----------------------------------------------------------

  public LineString(String id, String srsName) {
    super(id, srsName);
  }

  public LineString() {
  }

  public static LineString create(UnmarshallingContext context) {
    return new LineString();
  }

}
