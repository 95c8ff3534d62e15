/*
 * Turns a scale element into a TileFormat, filling a supplied object or creating a new one.
 */
package carto.config;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class ScaleHandler
  implements IAliasable, IUnmarshaller {

  @Override
  public final Object unmarshal(Object o,  IUnmarshallingContext u)
    throws JiBXException {
    TileFormat tf = (TileFormat)((o == null) ? TileFormat.create((UnmarshallingContext)u) : o);
    UnmarshallingContext context = (UnmarshallingContext)u;
    context.parseToStartTag(null, "scale");
    // File attributes are read while on the start tag, and the nested extent elements are read
    // after moving past it.
    tf.readFileInfo(context);
    context.parsePastStartTag(null, "scale");
    tf.readExtent(context);
    context.parsePastCurrentEndTag(null, "scale");
    return tf;
  }

  @Override
  public final boolean isPresent( IUnmarshallingContext u)
    throws JiBXException {
    return u.isAt(null, "scale");
  }
}
