/*
 * Unmarshals the tTopic element into a ValueTextTopic, reusing a passed object, which must be of
 * that type. isPresent checks only the current position. unmarshal calls readBody on the start tag
 * and readValue inside the element, then consumes the end tag.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

/**
 *
 * Binder qui lit la balise tTopic
 */
public class TopicBinder implements IUnmarshaller, IAliasable {

	@Override
	public final boolean isPresent(final IUnmarshallingContext parser) throws JiBXException {
		return parser.isAt(null, "tTopic");
	}

	@Override
	public final Object unmarshal(Object object, final IUnmarshallingContext parser) throws JiBXException {
		if (object == null)
			object = ValueTextTopic.create((UnmarshallingContext) parser);

		final UnmarshallingContext reader = (UnmarshallingContext)parser;

		reader.parseToStartTag(null, "tTopic");
		((ValueTextTopic)object).readBody(reader);
		reader.parsePastStartTag(null, "tTopic");
		((ValueTextTopic)object).readValue(reader);
		reader.parsePastCurrentEndTag(null, "tTopic");

		return object;
	}
}
