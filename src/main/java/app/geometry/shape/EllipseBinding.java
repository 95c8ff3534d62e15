/*
 * Unmarshals an Ellipse element: writeBody is called while on the start tag, and writeElement is
 * called on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class EllipseBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named Ellipse.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "Ellipse"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to Ellipse and filled in place; otherwise Ellipse.create makes
     * one. writeBody must run before parsePastStartTag leaves the start tag, and writeElement
     * after it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	Ellipse e = null;
    	if(o != null)
    		e = (Ellipse) o;
    	else
    		e = Ellipse.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "Ellipse");
		e.writeBody(d);
		d.parsePastStartTag(null, "Ellipse");
		e.writeElement(d);
		d.parsePastCurrentEndTag(null,"Ellipse");
		
		return e;
	}

}
