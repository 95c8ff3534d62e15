/*
 * Unmarshals the sTopic element into a ValueOnlyTopic, creating one when the caller passes null
 * and otherwise reusing the given object, which must be a ValueOnlyTopic. isPresent checks only
 * the current position. unmarshal calls readBody on the start tag and readValue inside the
 * element, then consumes the end tag.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

/**
 * 
 * Binder chargé de lire la balise sTopic et de retourner le ValueOnlyTopic crée
 */
public class SemanticTopicBinder implements IUnmarshaller, IAliasable {

    @Override
    public final boolean isPresent(final IUnmarshallingContext parser) throws JiBXException {
        return parser.isAt(null, "sTopic");
    }

    @Override
    public final Object unmarshal(Object object, final IUnmarshallingContext parser) throws JiBXException {
        if (object == null)
            object = ValueOnlyTopic.create((UnmarshallingContext) parser);

        final UnmarshallingContext reader = (UnmarshallingContext)parser;

        // readBody runs while the parser still sits on the start tag, and readValue once the
        // parser is inside the element; swapping them would put readBody past the attributes.
        reader.parseToStartTag(null, "sTopic");
        ((ValueOnlyTopic)object).readBody(reader);
        reader.parsePastStartTag(null, "sTopic");
        ((ValueOnlyTopic)object).readValue(reader);
        reader.parsePastCurrentEndTag(null, "sTopic");

        return object;
    }
}
