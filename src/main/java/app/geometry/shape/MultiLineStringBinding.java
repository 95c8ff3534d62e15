/*
 * Unmarshals a MultiLineString element: readProperties runs on the start tag, then readMembers
 * runs on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiLineStringBinding implements IUnmarshaller, IAliasable {

	/**
	 * True only when the parser sits at a start tag named MultiLineString.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "MultiLineString"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to MultiLineString and filled in place, with a ClassCastException
     * for any other type; otherwise MultiLineString.create makes one. readProperties runs on the
     * start tag, and readMembers runs after moving past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	MultiLineString m = null;
    	if(o != null)
    		m = (MultiLineString) o;
    	else
    		m = MultiLineString.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "MultiLineString");
		m.readProperties(d);
		d.parsePastStartTag(null, "MultiLineString");
		m.readMembers(d);
		d.parsePastCurrentEndTag(null,"MultiLineString");
		
		return m;
	}

}
