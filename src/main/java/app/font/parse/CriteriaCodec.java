package app.font.parse;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class CriteriaCodec implements d_2, e.a.a.b_2 {

	@Override
	public final boolean b(e_2 p) throws f_2 {
		return p.d(null, "criteria"); 
	}

	@Override
	public final Object a(Object rv, e_2 p) throws f_2 {
		RuleTable rct = (RuleTable) (rv == null ? RuleTable.create((b_2) p) : rv);
		b_2 q = (b_2) p;
		q.K(null, "criteria");
		rct.readCategories(q);
		q.J(null, "criteria");
		return rct;
	}

}
