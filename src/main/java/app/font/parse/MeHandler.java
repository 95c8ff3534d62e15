/*
 * Reads a "me" element into an OptionGroup as a JiBX custom unmarshaller. isPresent only tests
 * whether the parser is at a "me" start tag and does not move it. unmarshal reuses the object
 * passed in or creates a new group, steps past the start tag, lets the group read the children,
 * then steps past the end tag.
 */
package app.font.parse;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * MeHandler handler is responsable to populate an
 * OptionGroup object from a "me" element.
 * 
 */
public class MeHandler implements IUnmarshaller, IAliasable {

    public MeHandler() {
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
        OptionGroup option = (object!=null)? (OptionGroup) object : OptionGroup.create(context);						
		//--------------------
		// delegate sub elements
		//--------------------    
		context.parsePastStartTag(null,"me");
		// The group must consume every child, because the next call expects the "me" end tag and
		// throws JiBXException otherwise.
		option.read(context);
		context.parsePastCurrentEndTag(null,"me");
		//--------------------
		// return read object
		//--------------------     			
		return option;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
		return parser.isAt(null,"me"); 
	}
	
}
