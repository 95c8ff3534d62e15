/*
 * Unmarshals an iTopic element into an IntValue: readBody runs on the start tag, then readValue
 * runs on its content.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ITopicBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named iTopic.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "iTopic"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to IntValue and reused; otherwise IntValue.create makes one.
     * readBody must run while still on the start tag and readValue only after moving past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	IntValue l = null;
    	if(o != null)
    		l = (IntValue) o;
    	else
    		l = IntValue.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "iTopic");
		l.readBody(d);
		d.parsePastStartTag(null, "iTopic");
		l.readValue(d);
		d.parsePastCurrentEndTag(null,"iTopic");
		
		return l;
	}

}
