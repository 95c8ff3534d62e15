package app.font.parse;

/**
 * PropertyHandler will be resposable to populate 
 * an OperatorCondition object.
 * 
 */
public class PropertyHandler implements e.a.a.d_2, e.a.a.b_2 {

    public PropertyHandler() {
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
        OperatorCondition condition = (object!=null)? (OperatorCondition) object : OperatorCondition.create(context);						
		//--------------------
		// delegate sub elements
		//--------------------    
		context.L(null,"property");
		condition.readHeader(context);
		context.K(null,"property");
		condition.readOperators(context);
		context.J(null,"property");
		//--------------------
		// return read object
		//--------------------     			
		return condition;
	}
	
    //-------------------------------------------------------------
    // matcher implementation
    //------------------------------------------------------------- 	
	@Override
	public final boolean b(e.a.a.e_2 parser) throws e.a.a.f_2 {
		return parser.d(null,"property"); 
	}
	
}
