/*
 * Reads a topic whose text is the content of a value child element placed after its children,
 * rather than an attribute.
 */
package app.feed.model;

import java.io.Serializable;

import app.kml.feature.Feature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ValueTextTopic extends AbstractTextValue implements Feature,
        Serializable {

    public static ValueTextTopic create(UnmarshallingContext in) {
        return new ValueTextTopic();
    }

    public final void readBody(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);

        this.readAttributes(in);

        in.popObject();
    }

    public final void readValue(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);
        this.readChildren(in);

        // This throws JiBXException if the next element is not value, so a missing or misplaced
        // value element fails the read.
        in.parsePastStartTag(null, "value");
        this.text = in.parseContentText();
        in.parsePastCurrentEndTag(null, "value");

        in.popObject();
    }
}
