/*
 * Unmarshals an ifoi element into a Feature: its attributes are read from the start tag and
 * readBody handles the content.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class IfoiBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named ifoi.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "ifoi"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to Feature and filled in place; otherwise Feature.create makes
     * one. Attributes must be read before parsePastStartTag leaves the start tag.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	Feature l = null;
    	if(o != null)
    		l = (Feature) o;
    	else
    		l = Feature.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "ifoi");
		l.readAttributes(d);
		d.parsePastStartTag(null, "ifoi");
		l.readBody(d);
		d.parsePastCurrentEndTag(null,"ifoi");
		
		return l;
	}

}
