/*
 * Holds the parsed root of a cartography configuration: its srs attribute and its list of layers.
 * The handler calls readSrs while the parser is still on the cartoConf start tag, and readLayers
 * once it has moved past it.
 */
package carto.config;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.util.Vector;

public class CartoConfig {

  public String srs;
  public Vector layers;

  public static CartoConfig create( UnmarshallingContext u) {
    return new CartoConfig();
  }

  public final void readSrs( UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(this);
    srs = u.attributeText(null, "srs");
    u.popObject();
  }

  public final void readLayers( UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(this);
    Vector list = ListCodecs.newList(u);
    ListCodecs.readElements(list, u);
    layers = list;
    u.popObject();
  }
}
