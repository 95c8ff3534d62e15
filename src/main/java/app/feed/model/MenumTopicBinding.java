/*
 * Unmarshals a menumTopic element into an MEnumTopic: readBody runs on the start tag, then
 * readValue runs on its content.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MenumTopicBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named menumTopic.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "menumTopic"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to MEnumTopic and filled in place; otherwise MEnumTopic.create
     * makes one. readBody must run while still on the start tag, and readValue after moving past
     * it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	MEnumTopic m = null;
    	if(o != null)
    		m = (MEnumTopic) o;
    	else
    		m = MEnumTopic.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;	
		d.parseToStartTag(null, "menumTopic");
		m.readBody(d);
		d.parsePastStartTag(null, "menumTopic");
		m.readValue(d);
		d.parsePastCurrentEndTag(null,"menumTopic");
		
		return m;
	}

}
