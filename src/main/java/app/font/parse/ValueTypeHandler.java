package app.font.parse;

/**
 * ValueTypeHandler will be resposable to populate
 * a ValueType object.
 * 
 */
public class ValueTypeHandler implements e.a.a.d_2, e.a.a.b_2 {

    public ValueTypeHandler() {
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
        ValueType elem = (object!=null)? (ValueType) object : ValueType.create(context);						
		//--------------------
		// delegate sub elements
		//--------------------    
		context.L(null,"valueType");
		elem.readUnit(context);
		context.K(null,"valueType");
		elem.readBody(context);
		context.J(null,"valueType");		
		//--------------------
		// return read object
		//--------------------     			
		return elem;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean b(e.a.a.e_2 parser) throws e.a.a.f_2 {
		return parser.d(null,"valueType"); 
	}
	
}
