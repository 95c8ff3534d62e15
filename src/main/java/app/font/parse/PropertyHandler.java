/*
 * Reads a property element into an OperatorCondition as a JiBX custom unmarshaller, reusing the
 * object passed in or creating a new one. Reading is split because attributes are only readable
 * while the start tag is current: readHeader runs there, then readOperators reads the children
 * once the tag is passed.
 */
package app.font.parse;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * PropertyHandler will be resposable to populate 
 * an OperatorCondition object.
 * 
 */
public class PropertyHandler implements IUnmarshaller, IAliasable {

    public PropertyHandler() {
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
        OperatorCondition condition = (object!=null)? (OperatorCondition) object : OperatorCondition.create(context);						
		//--------------------
		// delegate sub elements
		//--------------------    
		context.parseToStartTag(null,"property");
		// parseToStartTag above throws JiBXException if the next start tag is not property, so
		// readHeader always sees that element's attributes.
		condition.readHeader(context);
		context.parsePastStartTag(null,"property");
		condition.readOperators(context);
		// Any child left unread by readOperators makes this throw.
		context.parsePastCurrentEndTag(null,"property");
		//--------------------
		// return read object
		//--------------------     			
		return condition;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
		return parser.isAt(null,"property"); 
	}
	
}
