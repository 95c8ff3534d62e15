/*
 * Holds one property entry: its id, optional flag and tid mappings come from the element's
 * attributes, and its value type and allowed operators come from its children. PropertyHandler
 * drives it, calling readHeader while the parser is on the start tag and readOperators after
 * passing it. A static table lists which operators suit each value type code, and lookups by tag
 * are answered from the inherited mappings.
 */
package app.font.parse;

import app.font2.Coverage;
import java.io.Serializable;
import java.util.Vector;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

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

    public static OperatorCondition create(UnmarshallingContext context) {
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
		// Answers from the mappings that readHeader builds from the tids attribute, so it depends
		// on readHeader having run.
		return lookupMapping(tag);
	}
	
	//-------------------------------------------------------------
	// read condition
	//------------------------------------------------------------- 

	public final void readHeader(UnmarshallingContext context) throws JiBXException {
		//--------------------
		// enter context
		//--------------------	
		context.pushTrackedObject(this);		
		//--------------------
		// read id attribute, optional and mappings
		//--------------------		
	    this.entryId   = context.attributeInt(null,"id");
	    // optional falls back to false when absent, whereas id has no default and attributeInt
	    // throws JiBXException if it is missing.
	    this.optional  = context.attributeBoolean(null,"optional",false);
	       
	    //--------------------
	    // manage tids constraint
	    //--------------------
        String mappingRefs = context.attributeText(null,"tids",null);
        // tids is optional, so parseMappings may receive null.
        this.parseMappings(mappingRefs);
        
		//--------------------
		// exit context
		//--------------------		
	    context.popObject();
	}
	
	/**
	 * Must be called after the property start tag has been passed. It reads an optional name, then
	 * the value type, then a required operators element, in that order.
	 */
	public final void readOperators(UnmarshallingContext context) throws JiBXException {
		//--------------------
		// enter context
		//--------------------	
		context.pushTrackedObject(this);
		//--------------------
		// read name if any
		//--------------------		
	    if(context.isAt(null,"name")) {
	        // The name element is skipped and its content is not stored.
	        context.parsePastElement(null,"name");  
	    }
        //--------------------
        // read value type
        //--------------------     	    
        this.valueType = (ValueType) IndexedContext.getUnmarshaller(context, 3).unmarshal(null,context);	    
        //--------------------
        // read operators
        //--------------------
        context.parsePastStartTag(null,"operators");
        	// parsePastStartTag above throws JiBXException when operators is missing; ListReader
        	// then collects its children into a new Vector.
        	Vector operators = ListReader.newList(context);						
            ListReader.readOperators(operators,context);
        	// Assigned only after the whole list is read, so a failure in ListReader leaves the
        	// previous operators value in place.
        	this.operators = operators;
        context.parsePastCurrentEndTag(null,"operators");
        //--------------------
		// exit context
		//--------------------		
	    context.popObject();
	}    

}
