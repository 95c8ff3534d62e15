/*
 * Unmarshals an ifoiHeader element into a FeatureInfo: attributes come from the start tag and
 * readBounds handles the content.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class IfoiHeaderBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named ifoiHeader.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "ifoiHeader"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to FeatureInfo and reused; otherwise FeatureInfo.create makes one.
     * readAttributes runs while still on the start tag, and readBounds runs after moving past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	FeatureInfo l = null;
    	if(o != null)
    		l = (FeatureInfo) o;
    	else
    		l = FeatureInfo.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "ifoiHeader");
		l.readAttributes(d);
		d.parsePastStartTag(null, "ifoiHeader");
		l.readBounds(d);
		d.parsePastCurrentEndTag(null,"ifoiHeader");
		
		return l;
	}

}
