package app.geometry.shape;

public class CircleReader implements e.a.a.d_2, e.a.a.b_2 {
	@Override
	public final Object a(Object object, e.a.a.e_2 parser) throws e.a.a.f_2 {
		Circle circle = object == null ? Circle.create((e.a.a.h.b_2) parser) : ((Circle) object);
		e.a.a.h.b_2 context = (e.a.a.h.b_2) parser;
		context.L(null, "Circle");
		circle.writeBody(context);
		context.K(null, "Circle");
		circle.writeElement(context);
		context.J(null, "Circle");
		return circle;
	}

	@Override
	public final boolean b(e.a.a.e_2 parser) throws e.a.a.f_2 {
		return parser.d(null, "Circle");
	}
}
