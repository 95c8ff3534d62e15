package app.feed.model;

import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;

public class Envelope implements Serializable {

    public Feature content;

    public static Envelope create(final b_2 reader) {
        return new Envelope();
    }

    public final void read(final b_2 reader) throws f_2 {
        reader.N(this);
        // la lecture du contenu est déléguée au binder enregistré à l'index 36
        content = (Feature) reader.e(36).a(null, reader);
        reader.M();
    }
}
