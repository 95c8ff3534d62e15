/*
 * Shared list readers for the configuration objects. Both push the list as the current tracked
 * object while they fill it.
 */
package carto.config;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.util.Vector;
import app.grammar.IndexedContext;

public abstract class ListCodecs {

  public static Vector newList( UnmarshallingContext u) {
    return new Vector();
  }

  public static void readElements(
    Vector l,
    UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(l);
    // The loop stops at the first child that is not recognised by handler 1.
    while (IndexedContext.getUnmarshaller(u, 1).isPresent(u)) {
      l.add(IndexedContext.getUnmarshaller(u, 1).unmarshal(null, u));
    }
    u.popObject();
  }

  public static void readValues(
    Vector l,
    UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(l);
    // Reads every child element until the parent's end tag, so a parent with no children gives an
    // empty list.
    while (!u.isEnd()) {
      l.add(u.unmarshalElement());
    }
    u.popObject();
  }
}
