package app.feed.model;

import java.io.Serializable;
import java.util.Vector;

import app.geometry.shape.MemberReaders;
import app.kml.feature.Feature;
import e.a.a.f_2;
import e.a.a.h.b_2;

public class VEnumTopic extends AbstractVectorValue implements Feature,
        Serializable {

    public static VEnumTopic create(b_2 in) {
        return new VEnumTopic();
    }

    public final void readBody(b_2 in) throws f_2 {
        in.N(this);

        this.readAttributes(in);
        this.value = in.n(null, "value");
        this.enumName = in.n(null, "enumName");

        in.M();
    }

    public final void readValue(b_2 in) throws f_2 {
        in.N(this);
        this.readChildren(in);

        Vector items = MemberReaders.newMemberList(in);
        MemberReaders.readOptions(items, in);
        this.items = items;

        in.M();
    }
}
