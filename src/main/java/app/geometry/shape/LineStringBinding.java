/*
 * Unmarshals a LineString element: writeBody is called while on the start tag, and writeElement is
 * called on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class LineStringBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named LineString.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "LineString"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to LineString and filled in place; otherwise LineString.create
     * makes one. writeBody must run before parsePastStartTag leaves the start tag, and
     * writeElement after it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	LineString l = null;
    	if(o != null)
    		l = (LineString) o;
    	else
    		l = LineString.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "LineString");
		l.writeBody(d);
		d.parsePastStartTag(null, "LineString");
		l.writeElement(d);
		d.parsePastCurrentEndTag(null,"LineString");
		
		return l;
	}

}
