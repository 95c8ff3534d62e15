package app.font.parse;

/**
 * QualifiedLinkHandler handler is responsable to delegate to
 * a QualifiedLink object the responsability of populate its own state
 * with the resource fragment
 * 
 */
public class QualifiedLinkHandler implements e.a.a.d_2, e.a.a.b_2 {

    public QualifiedLinkHandler() {
        super();
    }
    
    //-------------------------------------------------------------
    // reader implementation
    //------------------------------------------------------------- 

	@Override
	public final Object a(Object object, e.a.a.e_2 parser)
			throws e.a.a.f_2 {		
		e.a.a.h.b_2 context = (e.a.a.h.b_2) parser;		
		//--------------------
        // inflate
		//--------------------     
        QualifiedLink link = (object!=null)? (QualifiedLink) object : QualifiedLink.create(context);					
		//--------------------
		// delegate qualifiedLink attribute
		//--------------------   
		context.L(null,"qualifiedLink");
		link.readLink(context);			
        context.K(null,"qualifiedLink");
		context.J(null,"qualifiedLink");
		//--------------------
		// return read object
		//--------------------     
		return link;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean b(e.a.a.e_2 parser) throws e.a.a.f_2 {
		return parser.d(null,"qualifiedLink"); 
	}
	
}
