/*
 * Gives a feature node an integer id, a string key and an optional vector of child features, all
 * filled during unmarshalling. readAttributes and readChildren each push this object onto the
 * context's stack and pop it afterwards, so the context holds it as the current object while they
 * read.
 */
package app.feed.model;

import java.io.Serializable;
import java.util.Vector;

import app.geometry.shape.MemberReaders;
import app.kml.feature.Feature;
import app.kml.feature.FeatureNode;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import app.grammar.IndexedContext;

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

    public final void readAttributes(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);

        // A missing key attribute leaves key null, and a missing id gives 0.
        this.key = in.attributeText(null, "key", null);
        this.id = in.attributeInt(null, "id", 0);

        in.popObject();
    }

    @SuppressWarnings("unchecked")
    public final void readChildren(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);

        Vector list = null;
        // 17 is ContentBinder's slot in SchemaConfig's tables; if nothing there matches at this
        // position, children is set to null, replacing any earlier list.
        if (IndexedContext.getUnmarshaller(in, 17).isPresent(in)) {
            list = MemberReaders.newMemberList(in);
            MemberReaders.readMemberGroup17(list, in);
        }

        this.children = list;

        in.popObject();
    }

}
