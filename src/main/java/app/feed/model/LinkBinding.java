/*
 * Unmarshals a link element into a LinkRef, using only the element's attributes.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class LinkBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named link.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "link"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to LinkRef and reused; otherwise LinkRef.create makes one.
     * Attributes are read on the start tag, and no child content is passed to the reference.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	LinkRef l = null;
    	if(o != null)
    		l = (LinkRef) o;
    	else
    		l = LinkRef.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "link");
		l.readAttributes(d);
		d.parsePastStartTag(null, "link");
		d.parsePastCurrentEndTag(null,"link");
		
		return l;
	}
}
