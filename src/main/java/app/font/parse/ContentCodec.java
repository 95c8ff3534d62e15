package app.font.parse;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class ContentCodec implements d_2, e.a.a.b_2 {

	@Override
	public final boolean b(e_2 p) throws f_2 {
		return p.d(null, "content"); 
	}

	@Override
	public final Object a(Object tv, e_2 p) throws f_2 {
		TaggedEntry t = (TaggedEntry) (tv == null ? TaggedEntry.create((b_2) p) : tv);
		b_2 q = (b_2) p;
		q.L(null, "content");
		t.read(q);
		q.K(null, "content");
		q.J(null, "content");
		return t;
	}

}
