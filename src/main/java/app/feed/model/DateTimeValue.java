/*
 * Date-time topic that parses its value attribute into a Date and formats it back as
 * yyyy-MM-dd'T'HH:mm:ss in GMT.
 */
package app.feed.model;

import app.kml.feature.TimeStampFeature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeValue extends AbstractTopic implements TimeStampFeature, Serializable{

	/**
	 * Used by both formatting and parsing, so text produced by getText parses back to the same
	 * instant.
	 */
	public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");

	public Date date;

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public String getText(){
		if (date == null) {
			return "";
		}
		
		// A new formatter is built on each call because SimpleDateFormat holds mutable state; the
		// instant 0 formats as 1970-01-01T00:00:00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(this.GMT_ZONE);		
		return sdf.format(date);
	}
	
	public static DateTimeValue create(UnmarshallingContext d) {
		return new DateTimeValue();
	}
	
	/**
	 * Tries three formats in order and returns the first success: the ISO-style pattern, the
	 * default locale date-time format, then a bare yyyy-MM-dd read as midnight GMT. If all three
	 * fail it prints the trace and returns null. A parse stops at the end of its match, so
	 * 2010-05-03T10:00:00Z is accepted and the trailing Z is ignored.
	 */
	public static Date parseDateTime(String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(GMT_ZONE);
		try {
			return sdf.parse(dateTime);
		} catch (ParseException e) {
			DateFormat formatter = DateFormat.getDateTimeInstance();
			formatter.setTimeZone(GMT_ZONE);
			try {
				return formatter.parse(dateTime);
			} catch (ParseException e1) {
				// check for date only
				formatter = new SimpleDateFormat("yyyy-MM-dd");
				formatter.setTimeZone(GMT_ZONE);
				try {
					return formatter.parse(dateTime);
				} catch (ParseException e2) {
					e2.printStackTrace();
					return null;
				}
			}
		}
	}
	
	public final void readFrom(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readAttributes(d);
		// An unparseable value leaves date null, and getText then returns the empty string.
		date = parseDateTime(d.attributeText(null, "value"));
		d.popObject();
	}

	public final void writeTo(UnmarshallingContext d) throws JiBXException {
		d.pushTrackedObject(this);
		readChildren(d);
		d.popObject();
	}

}
