/*
 * Turns a cartoConf element into a CartoConfig, filling a supplied object or creating a new one
 * when none is given.
 */
package carto.config;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class CartoConfigHandler
  implements IAliasable, IUnmarshaller {

  @Override
  public final Object unmarshal(Object o,  IUnmarshallingContext u)
    throws JiBXException {
    CartoConfig config =
        (CartoConfig) (o == null ? CartoConfig.create((UnmarshallingContext) u) : o);
    UnmarshallingContext context = (UnmarshallingContext) u;
    context.parseToStartTag(null, "cartoConf");
    // Attributes can only be read while the parser sits on the start tag, so srs is taken before
    // moving past it and the layer children after.
    config.readSrs(context);
    context.parsePastStartTag(null, "cartoConf");
    config.readLayers(context);
    context.parsePastCurrentEndTag(null, "cartoConf");
    return config;
  }

  @Override
  public final boolean isPresent( IUnmarshallingContext u)
    throws JiBXException {
    // The check only tests the current element name and consumes nothing, which lets callers probe
    // before they unmarshal.
    return u.isAt(null, "cartoConf");
  }
}
