package carto.config;

import e.a.a.f_2;
import e.a.a.h.b_2;
import java.util.Vector;

public class Layer {

  public String name;
  public String rootRepository;
  public Vector formats;

  public static Layer create( b_2 u) {
    return new Layer();
  }

  public final void readName( b_2 u)
    throws f_2 {
    u.N(this);
    name = u.n(null, "name");
    u.M();
  }

  public final void readDetails( b_2 u)
    throws f_2 {
    u.N(this);
    rootRepository = u.F(null, "rootRepository");
    Vector list = ListCodecs.newList(u);
    ListCodecs.readValues(list, u);
    formats = list;
    u.M();
  }
}
