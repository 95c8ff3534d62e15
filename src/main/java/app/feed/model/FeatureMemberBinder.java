package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class FeatureMemberBinder implements d_2, e.a.a.b_2 {

	@Override
	public final Object a(Object value, e_2 in) throws f_2 {

		// create the value if it is null or throw exception if wrong type.
		Envelope result = (Envelope) ((value == null) ? Envelope
				.create((b_2) in) : value);
		b_2 cursor = (b_2) in;

		cursor.K(null, "featureMember");

		result.read(cursor);

		cursor.J(null, "featureMember");

		return result;
	}

	@Override
	public final boolean b(e_2 in) throws f_2 {
		return in.d(null, "featureMember");
	}
}
