/*
 * Unmarshals the qualifiedLink element into a Topic. isPresent checks only the current position.
 * unmarshal creates a Topic when none is passed, then reads its attributes while positioned on the
 * start tag. It then moves inside the element to read the children, and finally past the end tag.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

/**
 * Classe chargée de lire la balise qualifiedLink et de retourner le Topic crée
 *
 */
public class QualifiedLinkBinder implements IUnmarshaller, IAliasable {

    @Override
    public final boolean isPresent(final IUnmarshallingContext parser) throws JiBXException {
        return parser.isAt(null, "qualifiedLink");
    }

    @Override
    public final Object unmarshal(Object object, final IUnmarshallingContext parser) throws JiBXException {
        if (object == null)
            object = Topic.create((UnmarshallingContext)parser);

        final UnmarshallingContext reader = (UnmarshallingContext)parser;

        // Attributes are only readable before parsePastStartTag moves beyond the tag, so
        // readAttributes must come first.
        reader.parseToStartTag(null, "qualifiedLink");
        ((Topic)object).readAttributes(reader);
        reader.parsePastStartTag(null, "qualifiedLink");
        ((Topic)object).readChildren(reader);
        reader.parsePastCurrentEndTag(null, "qualifiedLink");

        return object;
    }
}
