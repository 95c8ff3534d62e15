package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

/**
 *
 * Binder qui lit la balise tTopic
 */
public class TopicBinder implements d_2, e.a.a.b_2 {

	@Override
	public final boolean b(final e_2 parser) throws f_2 {
		return parser.d(null, "tTopic");
	}

	@Override
	public final Object a(Object object, final e_2 parser) throws f_2 {
		if (object == null)
			object = ValueTextTopic.create((b_2) parser);

		final b_2 reader = (b_2)parser;

		reader.L(null, "tTopic");
		((ValueTextTopic)object).readBody(reader);
		reader.K(null, "tTopic");
		((ValueTextTopic)object).readValue(reader);
		reader.J(null, "tTopic");

		return object;
	}
}
