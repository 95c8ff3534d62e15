package app.font.parse;

import e.a.a.f_2;
import e.a.a.h.b_2;

import java.util.Vector;

public class OptionList {
	public Vector options; 
	
	public static OptionList create(b_2 p) {
		return new OptionList();
	}
	
	public final void read(b_2 p) throws f_2 {
		p.N(this);
		options = p.d(null, "option") ? ListReader.newList(p) : null;
		if(options != null )
			ListReader.readOptions(options, p);
		p.M();
	}
}
