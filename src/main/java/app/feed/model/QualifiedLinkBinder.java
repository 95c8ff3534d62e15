package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

/**
 * Classe chargée de lire la balise qualifiedLink et de retourner le Topic crée
 *
 */
public class QualifiedLinkBinder implements d_2, e.a.a.b_2 {

    @Override
    public final boolean b(final e_2 parser) throws f_2 {
        return parser.d(null, "qualifiedLink");
    }

    @Override
    public final Object a(Object object, final e_2 parser) throws f_2 {
        if (object == null)
            object = Topic.create((b_2)parser);

        final b_2 reader = (b_2)parser;

        reader.L(null, "qualifiedLink");
        ((Topic)object).readAttributes(reader);
        reader.K(null, "qualifiedLink");
        ((Topic)object).readChildren(reader);
        reader.J(null, "qualifiedLink");

        return object;
    }
}
