/*
 * Unmarshals a MultiEllipse element: readProperties runs on the start tag, then readMembers runs
 * on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiEllipseBinding implements IUnmarshaller, IAliasable {

	/**
	 * True only when the parser sits at a start tag named MultiEllipse.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "MultiEllipse"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to MultiEllipse and filled in place; otherwise MultiEllipse.create
     * makes one. readProperties must run while still on the start tag, and readMembers only after
     * moving past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	MultiEllipse m = null;
    	if(o != null)
    		m = (MultiEllipse) o;
    	else
    		m = MultiEllipse.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "MultiEllipse");
		m.readProperties(d);
		d.parsePastStartTag(null, "MultiEllipse");
		m.readMembers(d);
		d.parsePastCurrentEndTag(null,"MultiEllipse");
		
		return m;
	}

}
