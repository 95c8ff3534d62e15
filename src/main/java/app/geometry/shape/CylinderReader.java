package app.geometry.shape;

public class CylinderReader implements e.a.a.d_2, e.a.a.b_2 {
	@Override
	public final Object a(Object obj, e.a.a.e_2 parser) throws e.a.a.f_2 {
		Cylinder geom = obj == null ? Cylinder.create((e.a.a.h.b_2) parser) : ((Cylinder) obj);
		e.a.a.h.b_2 context = (e.a.a.h.b_2) parser;
		context.L(null, "Cylinder");
		geom.writeBody(context);
		context.K(null, "Cylinder");
		geom.writeElement(context);
		context.J(null, "Cylinder");
		return geom;
	}

	@Override
	public final boolean b(e.a.a.e_2 parser) throws e.a.a.f_2 {
		return parser.d(null, "Cylinder");
	}
}
