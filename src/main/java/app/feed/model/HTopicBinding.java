/*
 * Unmarshals an hTopic element into a ValuedTopic: readBody runs on the start tag, then readValue
 * runs on the content.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class HTopicBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named hTopic.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "hTopic"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to ValuedTopic and filled in place; otherwise a new one is
     * created. readBody runs before parsePastStartTag and readValue after it, so swapping them
     * changes what each sees.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	ValuedTopic m = null;
    	if(o != null)
    		m = (ValuedTopic) o;
    	else
    		m = ValuedTopic.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;	
		d.parseToStartTag(null, "hTopic");
		m.readBody(d);
		d.parsePastStartTag(null, "hTopic");
		m.readValue(d);
		d.parsePastCurrentEndTag(null,"hTopic");
		
		return m;
	}

}
