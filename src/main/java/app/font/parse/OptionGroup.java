/*
 * Holds the options of a "me" element, read by MeHandler once the parser is inside that element;
 * consecutive option children are gathered by ListReader.
 */
package app.font.parse;

import java.util.Vector;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class OptionGroup  {
	
	public Vector options;
	
	public static OptionGroup create(UnmarshallingContext context) {
		return new OptionGroup();
	}

	public OptionGroup() {
	}

	//-------------------------------------------------------------
	// read me
	//------------------------------------------------------------- 

	public final void read(UnmarshallingContext context) throws JiBXException {
		//--------------------
		// enter context
		//--------------------	
		context.pushTrackedObject(this);			
		//--------------------
		// delegate options if any
		//--------------------		
        	Vector options = null;
        	// With no option child the field is set to null, not an empty Vector, and any earlier
        	// list is replaced.
        	if(context.isAt(null,"option")) {
            	options = ListReader.newList(context);
            	ListReader.readOptions(options,context);
        	}			
		//--------------------
		// assign values, close group
		//--------------------		
        	this.options = options;
		context.popObject();		 			
	}	

}
