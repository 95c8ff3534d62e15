package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

/**
 * 
 * Binder chargé de lire la balise sTopic et de retourner le ValueOnlyTopic crée
 */
public class SemanticTopicBinder implements d_2, e.a.a.b_2 {

    @Override
    public final boolean b(final e_2 parser) throws f_2 {
        return parser.d(null, "sTopic");
    }

    @Override
    public final Object a(Object object, final e_2 parser) throws f_2 {
        if (object == null)
            object = ValueOnlyTopic.create((b_2) parser);

        final b_2 reader = (b_2)parser;

        reader.L(null, "sTopic");
        ((ValueOnlyTopic)object).readBody(reader);
        reader.K(null, "sTopic");
        ((ValueOnlyTopic)object).readValue(reader);
        reader.J(null, "sTopic");

        return object;
    }
}
