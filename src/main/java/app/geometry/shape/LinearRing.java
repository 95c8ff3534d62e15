/*
 * A ring of vertices kept in the VertexShape arrays, exposed as a Polyline with type code 2. It
 * reads from a LinearRing element: identifiers come from the start tag, and the content goes to
 * unmarshaller 46.
 */
package app.geometry.shape;

import app.kml.geometry.Polyline;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.io.Serializable;
import app.grammar.IndexedContext;

public class LinearRing
    extends VertexShape
    implements Polyline, Serializable {

  //TypeClue------------------------------------------------------------

  @Override
  public int getType() {
    return 2;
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
    IndexedContext.getUnmarshaller(handler, 46).unmarshal(this, handler);
    handler.popObject();
  }

  /**
   * Push and pop bracket the whole element, so this ring is the tracked object while its
   * identifiers and vertex content are read.
   */
  public final void writeTagged(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    handler.parseToStartTag(null, "LinearRing");
    this.readIdentifiers(handler);
    handler.parsePastStartTag(null, "LinearRing");
    IndexedContext.getUnmarshaller(handler, 46).unmarshal(this, handler);
    handler.parsePastCurrentEndTag(null, "LinearRing");
    handler.popObject();
  }

  //abgeleitet-----------------------------------------------------------

  public LinearRing(String id, String srsName) {
    super(id, srsName);
  }

  public LinearRing() {
  }

  public static LinearRing create(UnmarshallingContext context) {
    return new LinearRing();
  }

}
