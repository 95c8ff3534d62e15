package app.feed.model;

import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class DTopicBinder implements d_2, e.a.a.b_2 {

	@Override
	public final Object a(Object value, e_2 in) throws f_2 {

		// get the expected value type and make sure it is not null.
		DateValue result = (DateValue) ((value == null) ? DateValue.create((b_2) in)
				: value);
		b_2 cursor = (b_2) in;

		cursor.L(null, "dTopic");

		result.readFrom(cursor);

		cursor.K(null, "dTopic");

		result.writeTo(cursor);

		cursor.J(null, "dTopic");

		return result;
	}

	@Override
	public final boolean b(e_2 in) throws f_2 {
		return in.d(null, "dTopic");
	}

}
