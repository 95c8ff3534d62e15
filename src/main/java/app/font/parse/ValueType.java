package app.font.parse;

import app.font2.ValueElement;
import java.io.Serializable;

public class ValueType implements ValueElement,Serializable {
    
	public static ValueType create(e.a.a.h.b_2 context) {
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
    
    public final void readUnit(e.a.a.h.b_2 context) throws e.a.a.f_2 {
        context.N(this);
            this.unit = context.o(null,"unit",null);
        context.M();
    }
    
	//-------------------------------------------------------------
	// read value Type
	//------------------------------------------------------------- 
    
	public final void readBody(e.a.a.h.b_2 context) throws e.a.a.f_2 {      
	    OptionGroup option;
        OptionList  options;    
		//--------------------
		// enter context
		//--------------------	
		context.N(this);
		//--------------------
		// read optional attributes and values
		//--------------------		
	    for(;;) {
            if(context.d(null,"i")) {
                markInteger(context.F(null,"i"));
            } else if(context.d(null,"s")) {
                markString(context.F(null,"s"));
            } else if(context.d(null,"t")) {
                markText(context.F(null,"t"));
            } else if(context.d(null,"f")) {
                markFloat(context.F(null,"f"));
            } else if(context.d(null,"d")) {
                markDouble(context.F(null,"d"));
            } else if(context.d(null,"b")) {
                markBoolean(context.F(null,"b"));
            } else if(context.d(null,"dt")) {
                markDateTime(context.F(null,"dt"));
            } else if(context.d(null,"m")) {
                markMonth(context.F(null,"m"));
            } else if(context.d(null,"day")) {
                markDay(context.F(null,"day"));
            } else if(context.d(null,"h")) {
                markHour(context.F(null,"h"));                
            } else if(context.e(1).b(context)) {
                options = (context.e(1).b(context))?
                    (OptionList) context.e(1).a(null,context):
                    null;
                this.value = options;     
            } else if(context.e(2).b(context)) {
                option = (context.e(2).b(context))?
                    (OptionGroup) context.e(2).a(null,context):
                    null;
                this.option = option;                 
            } else {
                break;
            }
	    }

	    context.M();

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
	
	public final void markDay(String proof) {
	    type = 10;
	}
	
	public final void markHour(String proof) {
	    type = 9;
	}	


}
