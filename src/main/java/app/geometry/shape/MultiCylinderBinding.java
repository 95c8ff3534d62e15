/*
 * Unmarshals a MultiCylinder element: readProperties runs on the start tag, then readMembers runs
 * on the content.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class MultiCylinderBinding implements IUnmarshaller, IAliasable {

	/**
	 * True only when the parser sits at a start tag named MultiCylinder.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "MultiCylinder"))
			return true;
		return false;
	}
	
    /**
     * A supplied object is cast to MultiCylinder and filled in place; otherwise
     * MultiCylinder.create makes one. readProperties must run while still on the start tag, and
     * readMembers only after moving past it.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	MultiCylinder m = null;
    	if(o != null)
    		m = (MultiCylinder) o;
    	else
    		m = MultiCylinder.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;		
		d.parseToStartTag(null, "MultiCylinder");
		m.readProperties(d);
		d.parsePastStartTag(null, "MultiCylinder");
		m.readMembers(d);
		d.parsePastCurrentEndTag(null,"MultiCylinder");
		
		return m;
	}

}
