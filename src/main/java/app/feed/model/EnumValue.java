/*
 * Enum-valued topic that takes its text from the value attribute and its enum name from the
 * enumName attribute.
 */
package app.feed.model;

import app.feed.TextFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

public class EnumValue extends AbstractEnumValue implements TextFeature, Serializable{

	public static EnumValue create(UnmarshallingContext d) {
		return new EnumValue();
	}

	/**
	 * Both attributes are required, so a missing one raises JiBXException after readAttributes has
	 * already run.
	 */
	public final void readFrom(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readAttributes(d);
		text = d.attributeText(null, "value");
		enumName = d.attributeText(null,"enumName");
		d.popObject();
	}

	public final void writeTo(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readChildren(d);
		d.popObject();
	}

}
