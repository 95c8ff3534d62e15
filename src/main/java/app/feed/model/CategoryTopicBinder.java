/*
 * Unmarshals a categoryTopic element into a StringValue, using the object passed in or creating
 * one, and reports whether the parser stands on such an element.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class CategoryTopicBinder implements IUnmarshaller, IAliasable {

	@Override
	public final Object unmarshal(Object value, IUnmarshallingContext in) throws JiBXException {

		// get the expected value type and make sure it is not null.
		StringValue result = (StringValue) ((value == null) ? StringValue.create((UnmarshallingContext) in)
				: value);
		UnmarshallingContext cursor = (UnmarshallingContext) in;

		cursor.parseToStartTag(null, "categoryTopic");

		// readFrom runs while the start tag is still current, so its attributes can be read;
		// writeTo runs on the content once the tag is consumed, and the matching end tag must
		// follow it.
		result.readFrom(cursor);

		cursor.parsePastStartTag(null, "categoryTopic");

		result.writeTo(cursor);

		cursor.parsePastCurrentEndTag(null, "categoryTopic");

		return result;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext in) throws JiBXException {
		return in.isAt(null, "categoryTopic");
	}
}
