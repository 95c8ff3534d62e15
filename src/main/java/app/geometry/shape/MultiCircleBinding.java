/*
 * Unmarshals a MultiCircle element: readProperties runs on the start tag, then readMembers runs on
 * the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiCircleBinding implements IUnmarshaller, IAliasable {

	/**
	 * True only when the parser sits at a start tag named MultiCircle.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "MultiCircle"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to MultiCircle and reused; otherwise MultiCircle.create makes one.
     * readProperties must run while still on the start tag, and readMembers only after moving past
     * it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	MultiCircle m = null;
    	if(o != null)
    		m = (MultiCircle) o;
    	else
    		m = MultiCircle.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "MultiCircle");
		m.readProperties(d);
		d.parsePastStartTag(null, "MultiCircle");
		m.readMembers(d);
		d.parsePastCurrentEndTag(null,"MultiCircle");
		
		return m;
	}

}
