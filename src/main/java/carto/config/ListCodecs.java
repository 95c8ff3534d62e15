package carto.config;

import e.a.a.f_2;
import e.a.a.h.b_2;
import java.util.Vector;

public abstract class ListCodecs {

  public static Vector newList( b_2 u) {
    return new Vector();
  }

  public static void readElements(
    Vector l,
    b_2 u)
    throws f_2 {
    u.N(l);
    while (u.e(1).b(u)) {
      l.add(u.e(1).a(null, u));
    }
    u.M();
  }

  public static void readValues(
    Vector l,
    b_2 u)
    throws f_2 {
    u.N(l);
    while (!u.y()) {
      l.add(u.V());
    }
    u.M();
  }
}
