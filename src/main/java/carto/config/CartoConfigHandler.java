package carto.config;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class CartoConfigHandler
  implements e.a.a.b_2, d_2 {

  @Override
  public final Object a(Object o,  e_2 u)
    throws f_2 {
    CartoConfig config =
        (CartoConfig) (o == null ? CartoConfig.create((b_2) u) : o);
    b_2 context = (b_2) u;
    context.L(null, "cartoConf");
    config.readSrs(context);
    context.K(null, "cartoConf");
    config.readLayers(context);
    context.J(null, "cartoConf");
    return config;
  }

  @Override
  public final boolean b( e_2 u)
    throws f_2 {
    return u.d(null, "cartoConf");
  }
}
