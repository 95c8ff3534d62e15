/*
 * JiBX unmarshaller for MultiPoint elements. It reuses the object it is handed or creates a new
 * MultiPoint, reads properties on the start tag and members inside the element, then consumes the
 * end tag. isPresent reports whether the parser is positioned at such an element.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiPointHandler implements IUnmarshaller, IAliasable {

  /*--IUnmarshaller----------------------------------------------*/

  @Override
  public final Object unmarshal(Object object, IUnmarshallingContext parser)
      throws JiBXException {
    MultiPoint shape = null;
    //create the shape
    if (object == null) {
      shape = MultiPoint.create((UnmarshallingContext) parser);
    } else {
      // A non-null object is cast directly, so it must already be a MultiPoint.
      shape = ((MultiPoint) object);
    }
    //read the shape
    UnmarshallingContext context = (UnmarshallingContext) parser;
    context.parseToStartTag(null, "MultiPoint");
    // readProperties runs while the parser is still on the start tag, and readMembers only after
    // it moves past it into the content.
    shape.readProperties(context);
    context.parsePastStartTag(null, "MultiPoint");
    shape.readMembers(context);
    context.parsePastCurrentEndTag(null, "MultiPoint");
    return shape;
  }

  /*--IAliasable---------------------------------------------*/

  @Override
  public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
    return parser.isAt(null, "MultiPoint");
  }

}
