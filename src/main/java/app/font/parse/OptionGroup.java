package app.font.parse;

import java.util.Vector;

public class OptionGroup  {
	
	public Vector options;
	
	public static OptionGroup create(e.a.a.h.b_2 context) {
		return new OptionGroup();
	}

	public OptionGroup() {
	}

	//-------------------------------------------------------------
	// read me
	//------------------------------------------------------------- 

	public final void read(e.a.a.h.b_2 context) throws e.a.a.f_2 {
		//--------------------
		// enter context
		//--------------------	
		context.N(this);			
		//--------------------
		// delegate options if any
		//--------------------		
        	Vector options = null;
        	if(context.d(null,"option")) {
            	options = ListReader.newList(context);
            	ListReader.readOptions(options,context);
        	}			
		//--------------------
		// assign values, close group
		//--------------------		
        	this.options = options;
		context.M();		 			
	}	

}
