/*
 * Defines six shared comparison operators, each with a numeric code and a short symbol, plus a
 * table that resolves a readable phrase or a symbol to the matching instance.
 */
package app.font.parse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Operator implements Serializable {
	
	public static final Operator lessThan        = new Operator(0,"lt");
	public static final Operator moreThan        = new Operator(1,"mt");	
	public static final Operator equal           = new Operator(2,"eq");
	public static final Operator notEqual        = new Operator(3,"neq");
	public static final Operator contains        = new Operator(4,"cs");
	public static final Operator equalIgnoreCase = new Operator(5,"eqic");
	
	/**
	 * This is initialized after the six constants because static fields run in order and
	 * buildNameMap reads their symbols; declared earlier, it would throw NullPointerException.
	 */
	public static Map operatorsByName = buildNameMap();
	
	public static Map buildNameMap() {
		HashMap m = new HashMap();
		m.put("less than",lessThan);
		m.put(lessThan.symbol,lessThan);
		m.put("more than",moreThan);
		m.put(moreThan.symbol,moreThan);
		m.put("equal to",equal);
		m.put(equal.symbol,equal);
		m.put("different from",notEqual);
		m.put(notEqual.symbol,notEqual);
		m.put("contains",contains);
		m.put(contains.symbol,contains);
		m.put("equal ignore case to",equalIgnoreCase);
		m.put(equalIgnoreCase.symbol,equalIgnoreCase);
		return m;
	}
	
	/**
	 * Lookup is exact: "different from" and "neq" both give notEqual, while null, "NEQ" or any
	 * unknown text throws IllegalArgumentException.
	 */
	public static Operator fromName(String name) {
		Operator operator = (name!=null)? (Operator) operatorsByName.get(name) : null;
		if(operator==null) {
			throw new IllegalArgumentException("'"+name+"' is not a valid Operator");			
		}
		return operator;
	}	

	public int    code;
	public String symbol;
	
	public Operator() {
	}
	
	public Operator(int code,String symbol) {
		this.code   = code;
		this.symbol = symbol;
	}	

	@Override
	public final String toString() {
		return symbol;
	}

}
