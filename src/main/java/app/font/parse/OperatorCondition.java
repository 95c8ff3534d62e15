package app.font.parse;

import app.font2.Coverage;
import java.io.Serializable;
import java.util.Vector;

/**
 * OperatorCondition holds the value type and the operators
 * read from a property element.
 * 
 */
public class OperatorCondition extends IndexedEntry implements Coverage,Serializable {
	
    /** operators allowed for each value type code (0..11) */
    public static final Operator[][] operatorsByType = {
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual},
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual, Operator.contains, Operator.equalIgnoreCase},
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual, Operator.contains, Operator.equalIgnoreCase},
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual},
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual},
        {Operator.equal, Operator.notEqual},
        {Operator.equal, Operator.notEqual, Operator.contains},
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual},
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual, Operator.contains},
        {Operator.lessThan, Operator.moreThan, Operator.equal, Operator.notEqual, Operator.contains, Operator.equalIgnoreCase},
        {Operator.equal, Operator.notEqual, Operator.contains},
        {Operator.equal, Operator.notEqual, Operator.contains}
    };

    public static OperatorCondition create(e.a.a.h.b_2 context) {
        return new OperatorCondition();
    }

    public OperatorCondition() {
    }	
	
    public ValueType valueType;
    public Vector    operators;
    
    //-------------------------------------------------------------
    // Coverage implementation
    //-------------------------------------------------------------      
    
	@Override
	public int lookupValue(int tag) {
		return lookupMapping(tag);
	}
	
	//-------------------------------------------------------------
	// read condition
	//------------------------------------------------------------- 

	public final void readHeader(e.a.a.h.b_2 context) throws e.a.a.f_2 {
		//--------------------
		// enter context
		//--------------------	
		context.N(this);		
		//--------------------
		// read id attribute, optional and mappings
		//--------------------		
	    this.entryId   = context.l(null,"id");
	    this.optional  = context.i(null,"optional",false);
	       
	    //--------------------
	    // manage tids constraint
	    //--------------------
        String mappingRefs = context.o(null,"tids",null);
        this.parseMappings(mappingRefs);
        
		//--------------------
		// exit context
		//--------------------		
	    context.M();
	}
	
	public final void readOperators(e.a.a.h.b_2 context) throws e.a.a.f_2 {
		//--------------------
		// enter context
		//--------------------	
		context.N(this);
		//--------------------
		// read name if any
		//--------------------		
	    if(context.d(null,"name")) {
	        context.I(null,"name");  
	    }
        //--------------------
        // read value type
        //--------------------     	    
        this.valueType = (ValueType) context.e(3).a(null,context);	    
        //--------------------
        // read operators
        //--------------------
        context.K(null,"operators");
        	Vector operators = ListReader.newList(context);						
            ListReader.readOperators(operators,context);
        	this.operators = operators;
        context.J(null,"operators");
        //--------------------
		// exit context
		//--------------------		
	    context.M();
	}    

}
