/*
 * Records the optional unit and the kind of value a valueType element declares, as a numeric type
 * code. readUnit takes the unit attribute at the start tag. readBody then walks the children: each
 * primitive tag such as "i" or "dt" sets a code, and an option list or option group is
 * unmarshalled and kept. resolveType runs last and lets a kept list or group decide the code,
 * which OperatorCondition's table uses as a row index.
 */
package app.font.parse;

import app.font2.ValueElement;
import java.io.Serializable;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class ValueType implements ValueElement,Serializable {
    
	public static ValueType create(UnmarshallingContext context) {
		return new ValueType();
	}

	public ValueType() {
	}

	public String     unit;
	public OptionList value;
	public OptionGroup option;
	
	// type code of the value, -1 while none was read
	public int type = -1;  

	//-------------------------------------------------------------
	// read unit
	//------------------------------------------------------------- 
    
    public final void readUnit(UnmarshallingContext context) throws JiBXException {
        context.pushTrackedObject(this);
            // Stays null without the attribute, and must run while the valueType start tag is
            // still current.
            this.unit = context.attributeText(null,"unit",null);
        context.popObject();
    }
    
	//-------------------------------------------------------------
	// read value Type
	//------------------------------------------------------------- 
    
	public final void readBody(UnmarshallingContext context) throws JiBXException {      
	    OptionGroup option;
        OptionList  options;    
		//--------------------
		// enter context
		//--------------------	
		context.pushTrackedObject(this);
		//--------------------
		// read optional attributes and values
		//--------------------		
	    for(;;) {
            // Children may come in any order, and each primitive tag overwrites the code, so "i"
            // followed by "b" leaves 5.
            if(context.isAt(null,"i")) {
                // parseElementText moves the parser past the whole element; only the type code is
                // recorded.
                markInteger(context.parseElementText(null,"i"));
            } else if(context.isAt(null,"s")) {
                markString(context.parseElementText(null,"s"));
            } else if(context.isAt(null,"t")) {
                markText(context.parseElementText(null,"t"));
            } else if(context.isAt(null,"f")) {
                markFloat(context.parseElementText(null,"f"));
            } else if(context.isAt(null,"d")) {
                markDouble(context.parseElementText(null,"d"));
            } else if(context.isAt(null,"b")) {
                markBoolean(context.parseElementText(null,"b"));
            } else if(context.isAt(null,"dt")) {
                markDateTime(context.parseElementText(null,"dt"));
            } else if(context.isAt(null,"m")) {
                markMonth(context.parseElementText(null,"m"));
            } else if(context.isAt(null,"day")) {
                markDay(context.parseElementText(null,"day"));
            } else if(context.isAt(null,"h")) {
                markHour(context.parseElementText(null,"h"));                
            } else if(IndexedContext.getUnmarshaller(context, 1).isPresent(context)) {
                // isPresent already returned true here, so the result is the unmarshalled list,
                // and a later list replaces an earlier one.
                options = (IndexedContext.getUnmarshaller(context, 1).isPresent(context))?
                    (OptionList) IndexedContext.getUnmarshaller(context, 1).unmarshal(null,context):
                    null;
                this.value = options;     
            } else if(IndexedContext.getUnmarshaller(context, 2).isPresent(context)) {
                option = (IndexedContext.getUnmarshaller(context, 2).isPresent(context))?
                    (OptionGroup) IndexedContext.getUnmarshaller(context, 2).unmarshal(null,context):
                    null;
                this.option = option;                 
            } else {
                // Stops at the first child that matches no branch, or at the end tag, and leaves
                // it for the caller.
                break;
            }
	    }

	    context.popObject();

	    // Runs after every child is read, so a list outranks any primitive tag and gives 6. A
	    // group otherwise gives 11, and with neither, the loop's code (or -1) stays.
	    resolveType();                                   
    }
    
	public final void resolveType() {	    
	    if(value!=null) {
	        type = 6;	        
	    } else if(option!=null) {
	        type = 11;	        
	    } else {
	        return;	        
	    }
	}  
	
	public final void markInteger(String proof) {
	    type = 0;
	}	
	
	public final void markString(String proof) {
	    type = 1;
	}	
	
	public final void markText(String proof) {
	    type = 2;
	}	
	
	public final void markFloat(String proof) {
	    type = 3;
	}	
	
	public final void markDouble(String proof) {
	    type = 4;
	}	
	
	public final void markBoolean(String proof) {
	    type = 5;
	}	
	
	public final void markDateTime(String proof) {
	    type = 7;
	}
	
	public final void markMonth(String proof) {
	    type = 8;
	}
	
	/**
	 * Day gets 10 and hour gets 9, so the codes don't follow tag order in readBody; row 9 of
	 * OperatorCondition's table is the hour row and row 10 the day row.
	 */
	public final void markDay(String proof) {
	    type = 10;
	}
	
	public final void markHour(String proof) {
	    type = 9;
	}	


}
