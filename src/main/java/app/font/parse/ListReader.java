package app.font.parse;

import e.a.a.f_2;
import e.a.a.h.b_2;

import java.util.Vector;

public abstract class ListReader {

	public static Vector newList(b_2 p) {
		return new Vector();
	}
	
	public static void readInputs(Vector v, b_2 p) throws f_2 {
		p.N(v);
		while(p.e(4).b(p))
			v.add( p.e(4).a(null, p) );
		p.M();
	}
	
	public static void readLookaheads(Vector v, b_2 p) throws f_2 {
		p.N(v);
		while(p.e(5).b(p))
			v.add( p.e(5).a(null, p) );
		p.M();
	}
	
	public static void readOutputs(Vector v, b_2 p) throws f_2 {
		p.N(v);
		while(p.e(6).b(p))
			v.add( p.e(6).a(null, p) );
		p.M();
	}
	
	public static void readCategories(Vector v, b_2 p) throws f_2 {
		p.N(v);
		while(p.e(0).b(p))
			v.add( p.e(0).a(null, p) );
		p.M();
	}
	
	public static void readOptions(Vector v, b_2 p) throws f_2 {
		p.N(v);
		while(p.d(null, "option"))
			v.add( p.F(null, "option") );
		p.M();
	}
	
	public static void readOperators(Vector v, b_2 p) throws f_2 {
		p.N(v);
		while(p.d(null, "operator"))
			v.add( Operator.fromName( p.F(null, "operator") ) );
		p.M();
	}

}
