/*
 * Unmarshals an ifois element into a Collection by handing its content to readBody.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class IfoisBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named ifois.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "ifois"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to Collection and reused; otherwise one is created. This binding
     * reads no attributes, so it moves straight past the start tag, which must be ifois or
     * JiBXException is raised.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	Collection l = null;
    	if(o != null)
    		l = (Collection) o;
    	else
    		l = Collection.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parsePastStartTag(null, "ifois");
		l.readBody(d);
		d.parsePastCurrentEndTag(null,"ifois");
		
		return l;
	}

}
