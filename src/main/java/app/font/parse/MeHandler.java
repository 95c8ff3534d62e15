package app.font.parse;

/**
 * MeHandler handler is responsable to populate an
 * OptionGroup object from a "me" element.
 * 
 */
public class MeHandler implements e.a.a.d_2, e.a.a.b_2 {

    public MeHandler() {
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
        OptionGroup option = (object!=null)? (OptionGroup) object : OptionGroup.create(context);						
		//--------------------
		// delegate sub elements
		//--------------------    
		context.K(null,"me");
		option.read(context);
		context.J(null,"me");
		//--------------------
		// return read object
		//--------------------     			
		return option;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean b(e.a.a.e_2 parser) throws e.a.a.f_2 {
		return parser.d(null,"me"); 
	}
	
}
