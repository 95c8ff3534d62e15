package app.font.parse;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class OptionListCodec implements d_2, e.a.a.b_2 {

	@Override
	public final boolean b(e_2 p) throws f_2 {
		return p.d(null, "e");
	}

	@Override
	public final Object a(Object lv, e_2 p) throws f_2 {
		OptionList l = (OptionList) (lv == null ? OptionList.create((b_2) p) : lv);
		b_2 q = (b_2) p;
		q.K(null, "e");
		l.read(q);
		q.J(null, "e");
		return l;
	}
}
