/*
 * Turns a layer element into a Layer, filling a supplied object or creating a new one.
 */
package carto.config;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class LayerHandler
  implements IAliasable, IUnmarshaller {

  @Override
  public final Object unmarshal(
    Object o,
    IUnmarshallingContext u) throws JiBXException {
    Layer layer = (Layer) (o == null ? Layer.create((UnmarshallingContext) u) : o);
    UnmarshallingContext context = (UnmarshallingContext) u;
    context.parseToStartTag(null, "layer");
    // The name attribute is read before moving past the start tag, because attributes are only
    // available there.
    layer.readName(context);
    context.parsePastStartTag(null, "layer");
    layer.readDetails(context);
    context.parsePastCurrentEndTag(null, "layer");
    return layer;
  }

  @Override
  public final boolean isPresent( IUnmarshallingContext u)
    throws JiBXException {
    return u.isAt(null, "layer");
  }
}
