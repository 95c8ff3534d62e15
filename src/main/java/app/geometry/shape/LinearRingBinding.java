/*
 * Unmarshals a LinearRing element: writeBody is called while on the start tag, and writeElement is
 * called on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class LinearRingBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named LinearRing.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "LinearRing"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to LinearRing and filled in place; otherwise LinearRing.create
     * makes one. writeBody must run before parsePastStartTag leaves the start tag, and
     * writeElement after it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	LinearRing l = null;
    	if(o != null)
    		l = (LinearRing) o;
    	else
    		l = LinearRing.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "LinearRing");
		l.writeBody(d);
		d.parsePastStartTag(null, "LinearRing");
		l.writeElement(d);
		d.parsePastCurrentEndTag(null,"LinearRing");
		
		return l;
	}

}
