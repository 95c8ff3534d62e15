/*
 * Boolean topic read from a required value attribute and exposed both as a primitive and as the
 * text true or false.
 */
package app.feed.model;

import app.kml.feature.BooleanFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

public class BooleanValue extends AbstractTopic implements BooleanFeature, Serializable {

	public boolean value;

	@Override
	public boolean getValue() {
		return value;
	}

	@Override
	public String getText() {
		return value ? "true" : "false";
	}

	public static BooleanValue create(UnmarshallingContext d) {
		return new BooleanValue();
	}

	/**
	 * Runs readAttributes first, then reads the value attribute, which is required, so a missing
	 * one raises JiBXException; the push and pop wrap both reads so the context has this object as
	 * its current tracked object.
	 */
	public final void readFrom(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readAttributes(d);
		value = d.attributeBoolean(null, "value");
		d.popObject();
	}

	public final void writeTo(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readChildren(d);
		d.popObject();
	}

}
