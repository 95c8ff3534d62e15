package app.feed.model;

import app.feed.TopicNode;
import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;

/**
 *
 * Enum sous forme de chaîne de caractère
 */
public class EnumValue2 extends AbstractEnumValue implements TopicNode, Serializable {

	public static EnumValue2 create(final b_2 reader) {
	    return new EnumValue2();
	}
	
	public final void readBody(final b_2 reader) throws f_2 {
		reader.N(this);
		readAttributes(reader);
		value = reader.n(null, "value");
		enumName = reader.n(null, "enumName");
		reader.M();
	}

	public final void readValue(final b_2 reader) throws f_2 {
		reader.N(this);
		readChildren(reader);
		reader.M();
	}
}
