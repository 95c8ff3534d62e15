/*
 * Reads the criteria element into a RuleTable. The start tag is passed without reading any
 * attributes, readCategories consumes the optional categories block, and the parser is left past
 * the closing tag. FontLoader.parseFont casts its unmarshalled document to this RuleTable.
 */
package app.font.parse;

import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import org.jibx.runtime.IAliasable;

public class CriteriaCodec implements IUnmarshaller, IAliasable {

	@Override
	public final boolean isPresent(IUnmarshallingContext p) throws JiBXException {
		return p.isAt(null, "criteria"); 
	}

	@Override
	public final Object unmarshal(Object rv, IUnmarshallingContext p) throws JiBXException {
		RuleTable rct = (RuleTable) (rv == null ? RuleTable.create((UnmarshallingContext) p) : rv);
		UnmarshallingContext q = (UnmarshallingContext) p;
		q.parsePastStartTag(null, "criteria");
		rct.readCategories(q);
		q.parsePastCurrentEndTag(null, "criteria");
		return rct;
	}

}
