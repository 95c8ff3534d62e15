/*
 * Holds one date, parsed from the "value" attribute during JiBX unmarshalling, and renders it as
 * UTC "yyyy-MM-dd" text; readFrom and writeTo each push this object onto the context before
 * reading and pop it afterwards.
 */
package app.feed.model;

import app.kml.feature.TimeSpanFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateValue extends AbstractTopic implements TimeSpanFeature, Serializable{

	public Date date;

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public String getText(){
		// An unset date gives empty text rather than an exception.
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// UTC keeps the printed day from shifting with the default time zone.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
	
	// falls back to a full date-time when the value is not a plain date
	public static Date parseDate(String dateTime) throws JiBXException {
		Date value = null;
		try {
			// A plain date is tried first; on failure the date-time parse runs, and its exception
			// propagates.
			value = Utility.deserializeDate(dateTime);
    	}catch (JiBXException e) {
    		value = Utility.deserializeDateTime(dateTime);
    	}
		return value;
	}

	public static DateValue create(UnmarshallingContext d) {
		return new DateValue();
	}

	public final void readFrom(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readAttributes(d);
		// Attributes are read before the date is parsed.
		date = parseDate(d.attributeText(null, "value"));
		d.popObject();
	}

	public final void writeTo(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readChildren(d);
		d.popObject();
	}

}
