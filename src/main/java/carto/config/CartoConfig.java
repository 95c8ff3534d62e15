package carto.config;

import e.a.a.f_2;
import e.a.a.h.b_2;
import java.util.Vector;

public class CartoConfig {

  public String srs;
  public Vector layers;

  public static CartoConfig create( b_2 u) {
    return new CartoConfig();
  }

  public final void readSrs( b_2 u)
    throws f_2 {
    u.N(this);
    srs = u.n(null, "srs");
    u.M();
  }

  public final void readLayers( b_2 u)
    throws f_2 {
    u.N(this);
    Vector list = ListCodecs.newList(u);
    ListCodecs.readElements(list, u);
    layers = list;
    u.M();
  }
}
