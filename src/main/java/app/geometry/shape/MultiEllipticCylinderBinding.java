/*
 * Unmarshals a MultiEllipticCylinder element: readProperties runs on the start tag, then
 * readMembers runs on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiEllipticCylinderBinding implements IUnmarshaller, IAliasable {

	/**
	 * True only when the parser sits at a start tag named MultiEllipticCylinder.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "MultiEllipticCylinder"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to MultiEllipticCylinder and filled in place, with a
     * ClassCastException for any other type; otherwise MultiEllipticCylinder.create makes one.
     * readProperties runs on the start tag, and readMembers runs after moving past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	MultiEllipticCylinder m = null;
    	if(o != null)
    		m = (MultiEllipticCylinder) o;
    	else
    		m = MultiEllipticCylinder.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "MultiEllipticCylinder");
		m.readProperties(d);
		d.parsePastStartTag(null, "MultiEllipticCylinder");
		m.readMembers(d);
		d.parsePastCurrentEndTag(null,"MultiEllipticCylinder");
		
		return m;
	}

}
