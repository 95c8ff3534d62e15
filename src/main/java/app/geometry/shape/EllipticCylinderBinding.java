/*
 * Unmarshals an EllipticCylinder element: readParameters runs on the start tag, then readChildren
 * runs on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class EllipticCylinderBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named EllipticCylinder.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "EllipticCylinder"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to EllipticCylinder and reused; otherwise EllipticCylinder.create
     * makes one. readParameters runs while the parser is still on the start tag, and readChildren
     * only after moving past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	EllipticCylinder e = null;
    	if(o != null)
    		e = (EllipticCylinder) o;
    	else
    		e = EllipticCylinder.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "EllipticCylinder");
		e.readParameters(d);
		d.parsePastStartTag(null, "EllipticCylinder");
		e.readChildren(d);
		d.parsePastCurrentEndTag(null,"EllipticCylinder");
		
		return e;
	}

}
