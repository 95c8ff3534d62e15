package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

/**
 *
 * Binder destiné à la lecture de la balise venumTopic et de retourner le MEnumTopic crée
 */
public class VenumTopicBinder implements d_2, e.a.a.b_2 {

    @Override
    public final boolean b(final e_2 parser) throws f_2 {
        return parser.d(null, "venumTopic");
    }

    @Override
    public final Object a(Object object, final e_2 parser) throws f_2 {
        if (object == null)
            object = MEnumTopic.create((b_2)parser);

        final b_2 reader = (b_2)parser;

        reader.L(null, "venumTopic");
        ((MEnumTopic)object).readBody(reader);
        reader.K(null, "venumTopic");
        ((MEnumTopic)object).readValue(reader);
        reader.J(null, "venumTopic");

        return object;
    }
}
