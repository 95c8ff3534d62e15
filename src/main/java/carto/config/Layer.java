/*
 * Holds one parsed layer: its name attribute, its root repository and its list of scale formats.
 * LayerHandler calls readName on the start tag and readDetails on the content.
 */
package carto.config;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.util.Vector;

public class Layer {

  public String name;
  public String rootRepository;
  public Vector formats;

  public static Layer create( UnmarshallingContext u) {
    return new Layer();
  }

  public final void readName( UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(this);
    name = u.attributeText(null, "name");
    u.popObject();
  }

  public final void readDetails( UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(this);
    // rootRepository must be the first child element. Every child after it, up to the end tag, is
    // unmarshalled through the context's generic element lookup.
    rootRepository = u.parseElementText(null, "rootRepository");
    Vector list = ListCodecs.newList(u);
    ListCodecs.readValues(list, u);
    formats = list;
    u.popObject();
  }
}
