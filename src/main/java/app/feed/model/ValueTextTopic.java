package app.feed.model;

import java.io.Serializable;

import app.kml.feature.Feature;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class ValueTextTopic extends AbstractTextValue implements Feature,
        Serializable {

    public static ValueTextTopic create(b_2 in) {
        return new ValueTextTopic();
    }

    public final void readBody(b_2 in) throws f_2 {
        in.N(this);

        this.readAttributes(in);

        in.M();
    }

    public final void readValue(b_2 in) throws f_2 {
        in.N(this);
        this.readChildren(in);

        in.K(null, "value");
        this.text = in.A();
        in.J(null, "value");

        in.M();
    }
}
