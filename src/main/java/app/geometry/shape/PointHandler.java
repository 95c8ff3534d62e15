/*
 * JiBX unmarshaller for Point elements, filling a Point2. It reuses the object it is handed or
 * creates a new one, reads properties on the start tag and the position inside the element, then
 * consumes the end tag. isPresent reports whether the parser is at a Point element.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class PointHandler implements IUnmarshaller, IAliasable {

  /*--IUnmarshaller----------------------------------------------*/

  @Override
  public final Object unmarshal(Object object, IUnmarshallingContext parser)
      throws JiBXException {
    Point2 shape = null;
    //create the shape
    if (object == null) {
      shape = Point2.create((UnmarshallingContext) parser);
    } else {
      // A non-null object is cast directly, so it must already be a Point2.
      shape = ((Point2) object);
    }
    //read the shape
    UnmarshallingContext context = (UnmarshallingContext) parser;
    context.parseToStartTag(null, "Point");
    // readProperties runs while the parser is still on the start tag, and readPosition only after
    // it moves past it into the content.
    shape.readProperties(context);
    context.parsePastStartTag(null, "Point");
    shape.readPosition(context);
    context.parsePastCurrentEndTag(null, "Point");
    return shape;
  }

  /*--IAliasable---------------------------------------------*/

  @Override
  public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
    return parser.isAt(null, "Point");
  }

}
