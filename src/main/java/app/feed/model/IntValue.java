/*
 * Topic carrying an integer. readBody reads the shared attributes and the required value attribute
 * from the start tag, and readValue reads the nested children. getText renders the value in
 * decimal, so 42 yields "42" and -7 yields "-7".
 */
package app.feed.model;

import app.kml.feature.IntFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

/**
 *
 * Topic portant une valeur de type int
 */
public class IntValue extends AbstractTopic implements IntFeature, Serializable {

    public int value;

    public static IntValue create(final UnmarshallingContext reader) {
        return new IntValue();
    }

    @Override
    public String getText() {
        return Integer.toString(value);
    }

    @Override
    public int getValue() {
        return value;
    }

    public final void readBody(final UnmarshallingContext reader) throws JiBXException {
        reader.pushTrackedObject(this);
        readAttributes(reader);
        value = reader.attributeInt(null, "value");
        reader.popObject();
    }

    public final void readValue(final UnmarshallingContext reader) throws JiBXException {
        reader.pushTrackedObject(this);
        readChildren(reader);
        reader.popObject();
    }
}
