/*
 * Unmarshals a featureMember element into an Envelope, creating one when none is passed, and tests
 * for a featureMember start tag.
 */
package app.feed.model;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class FeatureMemberBinder implements IUnmarshaller, IAliasable {

	@Override
	public final Object unmarshal(Object value, IUnmarshallingContext in) throws JiBXException {

		// create the value if it is null or throw exception if wrong type.
		Envelope result = (Envelope) ((value == null) ? Envelope
				.create((UnmarshallingContext) in) : value);
		UnmarshallingContext cursor = (UnmarshallingContext) in;

		// Unlike the topic binders, this consumes the start tag first, so read works on the
		// element's content only.
		cursor.parsePastStartTag(null, "featureMember");

		result.read(cursor);

		cursor.parsePastCurrentEndTag(null, "featureMember");

		return result;
	}

	@Override
	public final boolean isPresent(IUnmarshallingContext in) throws JiBXException {
		return in.isAt(null, "featureMember");
	}
}
