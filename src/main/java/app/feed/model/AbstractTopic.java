package app.feed.model;

import java.io.Serializable;
import java.util.Vector;

import app.geometry.shape.MemberReaders;
import app.kml.feature.Feature;
import app.kml.feature.FeatureNode;
import e.a.a.f_2;
import e.a.a.h.b_2;

public abstract class AbstractTopic extends FeatureNode implements Serializable {

    public int id;
    public String key;
    public Vector children;

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public int getChildCount() {
        return (this.children == null) ? 0 : this.children.size();
    }

    @Override
    public Feature getChild(int index) {
        return (Feature) this.children.get(index);
    }

    @Override
    public String getKey() {
        return this.key;
    }

    public final void readAttributes(b_2 in) throws f_2 {
        in.N(this);

        this.key = in.o(null, "key", null);
        this.id = in.m(null, "id", 0);

        in.M();
    }

    @SuppressWarnings("unchecked")
    public final void readChildren(b_2 in) throws f_2 {
        in.N(this);

        Vector list = null;
        if (in.e(17).b(in)) {
            list = MemberReaders.newMemberList(in);
            MemberReaders.readMemberGroup17(list, in);
        }

        this.children = list;

        in.M();
    }

}
