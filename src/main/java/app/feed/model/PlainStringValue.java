/*
 * Text topic whose text comes from a required value attribute.
 */
package app.feed.model;

import app.feed.TextFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

public class PlainStringValue extends AbstractTextValue implements TextFeature, Serializable{
	
	public static PlainStringValue create(UnmarshallingContext d) {
		return new PlainStringValue();
	}

	/**
	 * The two-argument attributeText requires the attribute, so a missing value throws
	 * JiBXException, whereas StringValue falls back to null.
	 */
	public final void readFrom(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readAttributes(d);
		text = d.attributeText(null, "value");
		d.popObject();
	}

	public final void writeTo(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readChildren(d);
		d.popObject();
	}
}
