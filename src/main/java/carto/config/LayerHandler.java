package carto.config;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class LayerHandler
  implements e.a.a.b_2, d_2 {

  @Override
  public final Object a(
    Object o,
    e_2 u) throws f_2 {
    Layer layer = (Layer) (o == null ? Layer.create((b_2) u) : o);
    b_2 context = (b_2) u;
    context.L(null, "layer");
    layer.readName(context);
    context.K(null, "layer");
    layer.readDetails(context);
    context.J(null, "layer");
    return layer;
  }

  @Override
  public final boolean b( e_2 u)
    throws f_2 {
    return u.d(null, "layer");
  }
}
