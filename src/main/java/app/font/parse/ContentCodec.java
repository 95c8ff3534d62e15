/*
 * Reads one content element into a TaggedEntry, creating one unless an entry is passed in. Only
 * the start tag's attributes are used; the parser then steps past the start and end tags, so no
 * child content is read.
 */
package app.font.parse;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class ContentCodec implements IUnmarshaller, IAliasable {

	@Override
	public final boolean isPresent(IUnmarshallingContext p) throws JiBXException {
		return p.isAt(null, "content"); 
	}

	@Override
	public final Object unmarshal(Object tv, IUnmarshallingContext p) throws JiBXException {
		TaggedEntry t = (TaggedEntry) (tv == null ? TaggedEntry.create((UnmarshallingContext) p) : tv);
		UnmarshallingContext q = (UnmarshallingContext) p;
		q.parseToStartTag(null, "content");
		// read takes its values from attributes, so it must run before parsePastStartTag.
		t.read(q);
		q.parsePastStartTag(null, "content");
		q.parsePastCurrentEndTag(null, "content");
		return t;
	}

}
