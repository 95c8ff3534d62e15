/*
 * Text-valued topic. readBody reads the shared attributes from the start tag, and readValue reads
 * the children, then a required value element whose content becomes text.
 */
package app.feed.model;

import app.kml.feature.Feature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

/**
 *
 * Topic portant une valeur textuelle
 */
public class ValuedTopic extends AbstractTextValue implements Feature, Serializable {

    public static ValuedTopic create(final UnmarshallingContext reader) {
        return new ValuedTopic();
    }

    public final void readBody(final UnmarshallingContext reader) throws JiBXException {
        reader.pushTrackedObject(this);
        readAttributes(reader);
        reader.popObject();
    }

    public final void readValue(final UnmarshallingContext reader) throws JiBXException {
        reader.pushTrackedObject(this);
        readChildren(reader);
        // The value element must follow the children; its character content is taken whole as the
        // text.
        reader.parsePastStartTag(null, "value");
        text = reader.parseContentText();
        reader.parsePastCurrentEndTag(null, "value");

        reader.popObject();
    }
}
