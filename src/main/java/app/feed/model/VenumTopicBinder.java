/*
 * Unmarshals the venumTopic element into an MEnumTopic, creating one when the caller passes null
 * and otherwise reusing the given object, which must be an MEnumTopic. isPresent checks only the
 * current position. unmarshal calls readBody on the start tag and readValue inside the element,
 * then consumes the end tag.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

/**
 *
 * Binder destiné à la lecture de la balise venumTopic et de retourner le MEnumTopic crée
 */
public class VenumTopicBinder implements IUnmarshaller, IAliasable {

    @Override
    public final boolean isPresent(final IUnmarshallingContext parser) throws JiBXException {
        return parser.isAt(null, "venumTopic");
    }

    @Override
    public final Object unmarshal(Object object, final IUnmarshallingContext parser) throws JiBXException {
        if (object == null)
            object = MEnumTopic.create((UnmarshallingContext)parser);

        final UnmarshallingContext reader = (UnmarshallingContext)parser;

        // readBody is called before the parser moves past the start tag, and readValue after, so
        // the start-tag and content steps stay in this order.
        reader.parseToStartTag(null, "venumTopic");
        ((MEnumTopic)object).readBody(reader);
        reader.parsePastStartTag(null, "venumTopic");
        ((MEnumTopic)object).readValue(reader);
        reader.parsePastCurrentEndTag(null, "venumTopic");

        return object;
    }
}
