package app.font.parse;

import e.a.a.f_2;
import e.a.a.h.b_2;

public class TaggedEntry extends IndexedEntry {
	public String nature;
	
	public static TaggedEntry create(b_2 p) {
		return new TaggedEntry();
	}
	
	public final void read(b_2 p) throws f_2 {
		p.N(this);
		entryId = p.l(null, "id");
		nature = p.n(null, "nature");
		optional = p.i(null, "optional", false);
		parseMappings(p.o(null, "tids", null));
		p.M();
	}
}
