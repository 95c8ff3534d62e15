/*
 * JiBX unmarshaller for Polygon elements. It reuses the object it is handed or creates a new
 * Polygon, reads properties on the start tag and the boundaries inside the element, then consumes
 * the end tag. isPresent reports whether the parser is at a Polygon element.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class PolygonHandler implements IUnmarshaller, IAliasable {

  /*--IUnmarshaller----------------------------------------------*/

  @Override
  public final Object unmarshal(Object object, IUnmarshallingContext parser)
      throws JiBXException {
    Polygon shape = null;
    //create the shape
    if (object == null) {
      shape = Polygon.create((UnmarshallingContext) parser);
    } else {
      // A non-null object is cast directly, so it must already be a Polygon.
      shape = ((Polygon) object);
    }
    //read the shape
    UnmarshallingContext context = (UnmarshallingContext) parser;
    context.parseToStartTag(null, "Polygon");
    // readProperties runs while the parser is still on the start tag, and readBoundaries only
    // after it moves past it into the content.
    shape.readProperties(context);
    context.parsePastStartTag(null, "Polygon");
    shape.readBoundaries(context);
    context.parsePastCurrentEndTag(null, "Polygon");
    return shape;
  }

  /*--IAliasable---------------------------------------------*/

  @Override
  public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
    return parser.isAt(null, "Polygon");
  }

}
