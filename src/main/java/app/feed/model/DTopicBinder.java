/*
 * Unmarshals a dTopic element into a DateValue, creating one when no object is passed, and tests
 * for a dTopic start tag without consuming it.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class DTopicBinder implements IUnmarshaller, IAliasable {

	@Override
	public final Object unmarshal(Object value, IUnmarshallingContext in) throws JiBXException {

		// get the expected value type and make sure it is not null.
		DateValue result = (DateValue) ((value == null) ? DateValue.create((UnmarshallingContext) in)
				: value);
		UnmarshallingContext cursor = (UnmarshallingContext) in;

		// parseToStartTag leaves the start tag current so readFrom can read its attributes;
		// writeTo then sees the content once parsePastStartTag has consumed the tag.
		cursor.parseToStartTag(null, "dTopic");

		result.readFrom(cursor);

		cursor.parsePastStartTag(null, "dTopic");

		result.writeTo(cursor);

		cursor.parsePastCurrentEndTag(null, "dTopic");

		return result;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext in) throws JiBXException {
		return in.isAt(null, "dTopic");
	}

}
