/*
 * Reads one category element into a Rule, reusing the Rule passed in or creating a new one. The
 * attributes are read while the parser is still on the start tag, and only then does it move
 * inside to read the body and past the end tag.
 */
package app.font.parse;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class CategoryCodec implements IUnmarshaller, IAliasable {

	@Override
	public final boolean isPresent(IUnmarshallingContext p) throws JiBXException {
		return p.isAt(null, "category"); 
	}

	@Override
	public final Object unmarshal(Object rv, IUnmarshallingContext p) throws JiBXException {
		Rule r = (Rule) (rv == null ? Rule.create((UnmarshallingContext) p) : rv);
		UnmarshallingContext q = (UnmarshallingContext) p;
		// parseToStartTag leaves the parser on the tag without consuming it, and readRule needs
		// that position to see the id, tids and fts attributes.
		q.parseToStartTag(null, "category");
		r.readRule(q);
		q.parsePastStartTag(null, "category");
		r.readBody(q);
		q.parsePastCurrentEndTag(null, "category");
		return r;
	}

}
