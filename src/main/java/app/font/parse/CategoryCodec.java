package app.font.parse;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class CategoryCodec implements d_2, e.a.a.b_2 {

	@Override
	public final boolean b(e_2 p) throws f_2 {
		return p.d(null, "category"); 
	}

	@Override
	public final Object a(Object rv, e_2 p) throws f_2 {
		Rule r = (Rule) (rv == null ? Rule.create((b_2) p) : rv);
		b_2 q = (b_2) p;
		q.L(null, "category");
		r.readRule(q);
		q.K(null, "category");
		r.readBody(q);
		q.J(null, "category");
		return r;
	}

}
