/*
 * Wraps a single Feature read by the binder IndexedContext holds at index 36. During that read the
 * envelope is pushed as the tracked object on the context's stack, and it is popped afterwards.
 */
package app.feed.model;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;
import app.grammar.IndexedContext;

public class Envelope implements Serializable {

    public Feature content;

    public static Envelope create(final UnmarshallingContext reader) {
        return new Envelope();
    }

    public final void read(final UnmarshallingContext reader) throws JiBXException {
        reader.pushTrackedObject(this);
        // la lecture du contenu est déléguée au binder enregistré à l'index 36
        content = (Feature) IndexedContext.getUnmarshaller(reader, 36).unmarshal(null, reader);
        reader.popObject();
    }
}
