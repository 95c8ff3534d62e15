/*
 * Dispatches a geometry element to one of sixteen unmarshallers, fetched by index 1 to 16 from an
 * IndexedContext, by asking each whether the current element is its own. isPresent and unmarshal
 * check the indices in the same ascending order, so the lowest-numbered match always wins. The
 * context must be an IndexedContext, or the cast fails with ClassCastException.
 */
package app.geometry.shape;

import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import app.grammar.IndexedContext;

public class GeometryBinding implements IUnmarshaller, IAliasable {
	/**
	 * True if any of the sixteen indexed unmarshallers reports present; the || chain stops at the
	 * first true, so later indices are not asked.
	 */
	@Override
	public final boolean isPresent(IUnmarshallingContext context) throws JiBXException {
		IndexedContext desc = (IndexedContext) context;
		return desc.getUnmarshaller(1).isPresent(desc) ||
				desc.getUnmarshaller(2).isPresent(desc) ||
				desc.getUnmarshaller(3).isPresent(desc) ||
				desc.getUnmarshaller(4).isPresent(desc) ||
				desc.getUnmarshaller(5).isPresent(desc) ||
				desc.getUnmarshaller(6).isPresent(desc) ||
				desc.getUnmarshaller(7).isPresent(desc) ||
				desc.getUnmarshaller(8).isPresent(desc) ||
				desc.getUnmarshaller(9).isPresent(desc) ||
				desc.getUnmarshaller(10).isPresent(desc) ||
				desc.getUnmarshaller(11).isPresent(desc) ||
				desc.getUnmarshaller(12).isPresent(desc) ||
				desc.getUnmarshaller(13).isPresent(desc) ||
				desc.getUnmarshaller(14).isPresent(desc) ||
				desc.getUnmarshaller(15).isPresent(desc) ||
				desc.getUnmarshaller(16).isPresent(desc);
	}
	
	/**
	 * With a non-null object, the cast result is returned directly and no input is consumed. With
	 * null, the first unmarshaller that reports present receives a null target, and whatever it
	 * returns is returned here.
	 */
	@Override
	public final Object unmarshal(Object o, IUnmarshallingContext context) throws JiBXException {
		IndexedContext p = (IndexedContext) context;
		AbstractGeometry geo = null;
		if(o != null)
			geo = (AbstractGeometry) o;
		else {
			// try each registered geometry unmarshaller in turn
			IUnmarshaller d = p.getUnmarshaller(1);
			// Example: if both index 1 and index 2 report present, only index 1 unmarshals the
			// element.
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(2);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(3);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(4);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(5);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(6);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(7);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(8);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(9);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(10);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(11);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(12);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(13);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(14);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			d = p.getUnmarshaller(15);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);
			// Index 16 is the last candidate; if nothing matches, a JiBXException is thrown whose
			// message is the parser's current position text.
			d = p.getUnmarshaller(16);
			if(d.isPresent(p))
				return d.unmarshal(geo, p);		
			else
				throw new JiBXException(((UnmarshallingContext)p).buildPositionString());	
		}
		
		return geo;
	}
}
