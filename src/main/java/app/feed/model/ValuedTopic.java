package app.feed.model;

import app.feed.TopicNode;
import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;

/**
 *
 * Topic portant une valeur textuelle
 */
public class ValuedTopic extends AbstractTextValue implements TopicNode, Serializable {

    public static ValuedTopic create(final b_2 reader) {
        return new ValuedTopic();
    }

    public final void readBody(final b_2 reader) throws f_2 {
        reader.N(this);
        readAttributes(reader);
        reader.M();
    }

    public final void readValue(final b_2 reader) throws f_2 {
        reader.N(this);
        readChildren(reader);
        reader.K(null, "value");
        text = reader.A();
        reader.J(null, "value");

        reader.M();
    }
}
