package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class DtTopicBinder implements d_2, e.a.a.b_2 {

	@Override
	public final Object a(Object value, e_2 in) throws f_2 {

		// get the expected value type and make sure it is not null.
		DateTimeValue result = (DateTimeValue) ((value == null) ? DateTimeValue.create((b_2) in)
				: value);
		b_2 cursor = (b_2) in;

		cursor.L(null, "dtTopic");

		result.readFrom(cursor);

		cursor.K(null, "dtTopic");

		result.writeTo(cursor);

		cursor.J(null, "dtTopic");

		return result;
	}

	@Override
	public final boolean b(e_2 in) throws f_2 {
		return in.d(null, "dtTopic");
	}
}
