/*
 * Plain text topic that holds its string in value, read from an optional value attribute.
 */
package app.feed.model;

import app.kml.feature.PlainFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

public class StringValue extends AbstractTopic implements PlainFeature, Serializable{

	public String value;

	@Override
	public String getText(){
		return value;
	}
	
	public static StringValue create(UnmarshallingContext d) {
		return new StringValue();
	}

	public final void readFrom(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readAttributes(d);
		// The third argument is the default, so an absent attribute leaves value null and getText
		// then returns null rather than an empty string.
		value = d.attributeText(null, "value", null);
		d.popObject();
	}

	public final void writeTo(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readChildren(d);
		d.popObject();
	}
}
