/*
 * Unmarshals an mTopic element into a ValueTopic: readBody runs on the start tag, then readValue
 * runs on its content.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MTopicBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named mTopic.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "mTopic"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to ValueTopic and reused; otherwise ValueTopic.create makes one.
     * readBody must run before parsePastStartTag and readValue after it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	ValueTopic m = null;
    	if(o != null)
    		m = (ValueTopic) o;
    	else
    		m = ValueTopic.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;	
		d.parseToStartTag(null, "mTopic");
		m.readBody(d);
		d.parsePastStartTag(null, "mTopic");
		m.readValue(d);
		d.parsePastCurrentEndTag(null,"mTopic");
		
		return m;
	}

}
