package app.feed.model;

import java.io.Serializable;

import app.kml.feature.Feature;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class ValueTopic extends AbstractTextValue implements Feature,
        Serializable {

    public static ValueTopic create(b_2 in) {
        return new ValueTopic();
    }

    public final void readBody(b_2 in) throws f_2 {
        in.N(this);

        this.readAttributes(in);
        this.text = in.n(null, "value");

        in.M();
    }

    public final void readValue(b_2 in) throws f_2 {
        in.N(this);
        this.readChildren(in);
        in.M();
    }


}
