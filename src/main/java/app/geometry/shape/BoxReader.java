package app.geometry.shape;

public class BoxReader implements e.a.a.d_2, e.a.a.b_2 {
	@Override
	public final Object a(Object object, e.a.a.e_2 parser) throws e.a.a.f_2 {
		BoundingBox box = object == null ? BoundingBox.create((e.a.a.h.b_2) parser) : ((BoundingBox) object);
		e.a.a.h.b_2 context = (e.a.a.h.b_2) parser;
		context.L(null, "Box");
		box.writeBody(context);
		context.K(null, "Box");
		box.writeElement(context);
		context.J(null, "Box");
		return box;
	}

	@Override
	public final boolean b(e.a.a.e_2 parser) throws e.a.a.f_2 {
		return parser.d(null, "Box");
	}
}
