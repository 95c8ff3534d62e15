/*
 * Reads an enum value stored as text. readBody takes the shared attributes plus value and enumName
 * from the start tag, and readValue then reads the nested children. Attributes are only readable
 * on the start tag, so readBody must be called before the parser moves past it, and readValue
 * after.
 */
package app.feed.model;

import app.kml.feature.Feature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

/**
 *
 * Enum sous forme de chaîne de caractère
 */
public class EnumValue2 extends AbstractEnumValue implements Feature, Serializable {

	public static EnumValue2 create(final UnmarshallingContext reader) {
	    return new EnumValue2();
	}
	
	public final void readBody(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);
		readAttributes(reader);
		text = reader.attributeText(null, "value");
		enumName = reader.attributeText(null, "enumName");
		reader.popObject();
	}

	public final void readValue(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);
		readChildren(reader);
		reader.popObject();
	}
}
