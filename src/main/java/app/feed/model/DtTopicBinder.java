/*
 * Unmarshals a dtTopic element into a DateTimeValue, using the object passed in when there is one,
 * and tests for a dtTopic start tag.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class DtTopicBinder implements IUnmarshaller, IAliasable {

	@Override
	public final Object unmarshal(Object value, IUnmarshallingContext in) throws JiBXException {

		// get the expected value type and make sure it is not null.
		DateTimeValue result = (DateTimeValue) ((value == null) ? DateTimeValue.create((UnmarshallingContext) in)
				: value);
		UnmarshallingContext cursor = (UnmarshallingContext) in;

		cursor.parseToStartTag(null, "dtTopic");

		// The order matters: readFrom needs the start tag still current to reach attributes,
		// writeTo reads the content after it, and parsePastCurrentEndTag throws JiBXException
		// unless a dtTopic end tag follows.
		result.readFrom(cursor);

		cursor.parsePastStartTag(null, "dtTopic");

		result.writeTo(cursor);

		cursor.parsePastCurrentEndTag(null, "dtTopic");

		return result;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext in) throws JiBXException {
		return in.isAt(null, "dtTopic");
	}
}
