/*
 * Reads a valueType element into a ValueType as a JiBX custom unmarshaller, reusing the object
 * passed in or creating one. parseToStartTag positions the parser on the start tag so readUnit can
 * read the unit attribute. After the tag is passed, readBody consumes the children and the end tag
 * must follow.
 */
package app.font.parse;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * ValueTypeHandler will be resposable to populate
 * a ValueType object.
 * 
 */
public class ValueTypeHandler implements IUnmarshaller, IAliasable {

    public ValueTypeHandler() {
        super();
    }
    
    //-------------------------------------------------------------
    // reader implementation
    //------------------------------------------------------------- 

	@Override
	public final Object unmarshal(Object object, IUnmarshallingContext parser)
			throws JiBXException {		
		UnmarshallingContext context = (UnmarshallingContext) parser;		
		//--------------------
        // inflate
		//--------------------     
        ValueType elem = (object!=null)? (ValueType) object : ValueType.create(context);						
		//--------------------
		// delegate sub elements
		//--------------------    
		context.parseToStartTag(null,"valueType");
		// Must precede parsePastStartTag, because once the start tag is passed its attributes are
		// no longer available.
		elem.readUnit(context);
		context.parsePastStartTag(null,"valueType");
		elem.readBody(context);
		context.parsePastCurrentEndTag(null,"valueType");		
		//--------------------
		// return read object
		//--------------------     			
		return elem;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
		// Tests the current position only and consumes nothing, so it can be called before
		// unmarshal.
		return parser.isAt(null,"valueType"); 
	}
	
}
