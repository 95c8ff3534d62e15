/*
 * Unmarshals an enumTopic element into an EnumValue and tests whether the current start tag is
 * enumTopic.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class EnumTopicBinder implements IUnmarshaller, IAliasable {

	@Override
	public final Object unmarshal(Object value, IUnmarshallingContext in) throws JiBXException {

		// get the expected value type and make sure it is not null.
		EnumValue result = (EnumValue) ((value == null) ? EnumValue.create((UnmarshallingContext) in)
				: value);
		UnmarshallingContext cursor = (UnmarshallingContext) in;

		// If the next start tag is some other element, this throws JiBXException; otherwise the
		// tag stays current so readFrom can see its attributes before parsePastStartTag moves on
		// to the content for writeTo.
		cursor.parseToStartTag(null, "enumTopic");

		result.readFrom(cursor);

		cursor.parsePastStartTag(null, "enumTopic");

		result.writeTo(cursor);

		cursor.parsePastCurrentEndTag(null, "enumTopic");

		return result;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext in) throws JiBXException {
		return in.isAt(null, "enumTopic");
	}

}
