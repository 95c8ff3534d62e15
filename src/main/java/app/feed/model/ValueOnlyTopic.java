/*
 * Reads a topic whose text comes from a required value attribute; readValue reads only the
 * children.
 */
package app.feed.model;

import java.io.Serializable;

import app.kml.feature.Feature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ValueOnlyTopic extends AbstractTextValue implements Feature,
        Serializable {

    public static ValueOnlyTopic create(UnmarshallingContext in) {
        return new ValueOnlyTopic();
    }

    public final void readBody(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);

        this.readAttributes(in);
        // attributeText without a default throws JiBXException if value is absent.
        this.text = in.attributeText(null, "value");

        in.popObject();
    }

    public final void readValue(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);
        this.readChildren(in);
        in.popObject();
    }

}
