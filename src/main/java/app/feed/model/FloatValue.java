/*
 * Float topic read from a required value attribute and exposed as a primitive and as text.
 */
package app.feed.model;

import app.kml.feature.FloatFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

public class FloatValue extends AbstractTopic implements FloatFeature, Serializable{

	public float value;

	@Override
	public float getValue() {
		return value;
	}

	/**
	 * Float.toString keeps a decimal part for whole numbers, so 3 becomes 3.0, while 2.5 stays
	 * 2.5.
	 */
	@Override
	public String getText() {
		return Float.toString(value);
	}


	public static FloatValue create(UnmarshallingContext d) {
		return new FloatValue();
	}

	public final void readFrom(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readAttributes(d);
		// attributeFloat needs the attribute to be present and to parse as a number; otherwise it
		// throws JiBXException.
		value = d.attributeFloat(null, "value");
		d.popObject();
	}

	public final void writeTo(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readChildren(d);
		d.popObject();
	}

}
