/*
 * Reads an e element into an OptionList, reusing the object passed in when there is one. The
 * parser moves past the start tag first, because the list is built from child elements, and then
 * past the end tag.
 */
package app.font.parse;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class OptionListCodec implements IUnmarshaller, IAliasable {

	@Override
	public final boolean isPresent(IUnmarshallingContext p) throws JiBXException {
		return p.isAt(null, "e");
	}

	@Override
	public final Object unmarshal(Object lv, IUnmarshallingContext p) throws JiBXException {
		OptionList l = (OptionList) (lv == null ? OptionList.create((UnmarshallingContext) p) : lv);
		UnmarshallingContext q = (UnmarshallingContext) p;
		q.parsePastStartTag(null, "e");
		l.read(q);
		q.parsePastCurrentEndTag(null, "e");
		return l;
	}
}
