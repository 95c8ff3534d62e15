/*
 * Unmarshals an mvenumTopic element into a VEnumTopic: readBody runs on the start tag, then
 * readValue runs on its content.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MVenumTopicBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named mvenumTopic, matched exactly as written.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "mvenumTopic"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to VEnumTopic and filled in place; otherwise VEnumTopic.create
     * makes one. readBody runs while still on the start tag, and readValue runs only after moving
     * past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	VEnumTopic m = null;
    	if(o != null)
    		m = (VEnumTopic) o;
    	else
    		m = VEnumTopic.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;	
		d.parseToStartTag(null, "mvenumTopic");
		m.readBody(d);
		d.parsePastStartTag(null, "mvenumTopic");
		m.readValue(d);
		d.parsePastCurrentEndTag(null,"mvenumTopic");
		
		return m;
	}

}
