/*
 * Unmarshals a fragment element into a ManifestItem, taking only the element's attributes.
 */
package app.feed.model;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class FragmentBinding implements IUnmarshaller, IAliasable{

	/**
	 * True only when the parser sits at a start tag named fragment.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext desc) throws JiBXException {
		if(desc.isAt(null, "fragment"))
			return true;
		return false;
	}
    /**
     * A supplied object is cast to ManifestItem and filled in place; otherwise ManifestItem.create
     * makes a new one. Attributes are read while the parser is still on the start tag, and no
     * child content is passed to the item.
     */
    @Override
	public final Object unmarshal(Object o, IUnmarshallingContext p) throws JiBXException {
    	ManifestItem m = null;
    	if(o != null)
    		m = (ManifestItem) o;
    	else
    		m = ManifestItem.create((UnmarshallingContext)p);
    	
    	UnmarshallingContext d = (UnmarshallingContext)p;	
		d.parseToStartTag(null, "fragment");
		m.readAttributes(d);
		d.parsePastStartTag(null, "fragment");
		d.parsePastCurrentEndTag(null,"fragment");
		
		return m;
	}

}
