package app.font.parse;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * QualifiedLinkHandler handler is responsable to delegate to
 * a QualifiedLink object the responsability of populate its own state
 * with the resource fragment
 * 
 */
public class QualifiedLinkHandler implements IUnmarshaller, IAliasable {

    public QualifiedLinkHandler() {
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
        QualifiedLink link = (object!=null)? (QualifiedLink) object : QualifiedLink.create(context);					
		//--------------------
		// delegate qualifiedLink attribute
		//--------------------   
		context.parseToStartTag(null,"qualifiedLink");
		link.readLink(context);			
        context.parsePastStartTag(null,"qualifiedLink");
		context.parsePastCurrentEndTag(null,"qualifiedLink");
		//--------------------
		// return read object
		//--------------------     
		return link;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
		return parser.isAt(null,"qualifiedLink"); 
	}
	
}
