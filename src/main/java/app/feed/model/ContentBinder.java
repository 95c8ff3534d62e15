package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

/**
 * 
 * Binder utilisé pour la lecture d'un contenu
 */
public class ContentBinder implements d_2, e.a.a.b_2 {

	@Override
	public final boolean b(final e_2 parser) throws f_2 {
		return parser.e(18).b(parser) || parser.e(19).b(parser) || parser.e(20).b(parser) || parser.e(21).b(parser) || parser.e(22).b(parser) || parser.e(23).b(parser) || parser.e(24).b(parser)
				|| parser.e(25).b(parser) || parser.e(26).b(parser) || parser.e(27).b(parser) || parser.e(28).b(parser) || parser.e(29).b(parser) || parser.e(30).b(parser) || parser.e(31).b(parser)
				|| parser.e(32).b(parser);
	}

	@Override
	public final Object a(Object object, final e_2 parser) throws f_2 {
		if (object == null) {
			d_2 binder;
			
			// le premier binder de topic (index 18 à 32) présent à la position courante est utilisé
			if ((binder = parser.e(18)).b(parser)) {}
			else if ((binder = parser.e(19)).b(parser)) {}
			else if ((binder = parser.e(20)).b(parser)) {}
			else if ((binder = parser.e(21)).b(parser)) {}
			else if ((binder = parser.e(22)).b(parser)) {}
			else if ((binder = parser.e(23)).b(parser)) {}
			else if ((binder = parser.e(24)).b(parser)) {}
			else if ((binder = parser.e(25)).b(parser)) {}
			else if ((binder = parser.e(26)).b(parser)) {}
			else if ((binder = parser.e(27)).b(parser)) {}
			else if ((binder = parser.e(28)).b(parser)) {}
			else if ((binder = parser.e(29)).b(parser)) {}
			else if ((binder = parser.e(30)).b(parser)) {}
			else if ((binder = parser.e(31)).b(parser)) {}
			else if ((binder = parser.e(32)).b(parser)) {}
			else {
				final b_2 reader = (b_2) parser;
				throw new f_2(reader.v());
			}	
	
			object = binder.a(null, parser);
		} else {
			((AbstractTopic)object).readChildren((b_2)parser);
		}

		return object;
	}
}
