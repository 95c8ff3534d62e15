/*
 * Reads a run of option elements into a list. options is left null, not empty, when the first
 * child is not an option.
 */
package app.font.parse;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.util.Vector;

public class OptionList {
	public Vector options; 
	
	public static OptionList create(UnmarshallingContext p) {
		return new OptionList();
	}
	
	public final void read(UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(this);
		options = p.isAt(null, "option") ? ListReader.newList(p) : null;
		if(options != null )
			ListReader.readOptions(options, p);
		p.popObject();
	}
}
