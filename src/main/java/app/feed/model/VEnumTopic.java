/*
 * Reads a topic with required value and enumName attributes, plus a list of options that comes
 * after its children.
 */
package app.feed.model;

import java.io.Serializable;
import java.util.Vector;

import app.geometry.shape.MemberReaders;
import app.kml.feature.Feature;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class VEnumTopic extends AbstractVectorValue implements Feature,
        Serializable {

    public static VEnumTopic create(UnmarshallingContext in) {
        return new VEnumTopic();
    }

    public final void readBody(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);

        this.readAttributes(in);
        // The two-argument attributeText throws JiBXException when the attribute is missing, so
        // value and enumName are required here.
        this.text = in.attributeText(null, "value");
        this.enumName = in.attributeText(null, "enumName");

        in.popObject();
    }

    public final void readValue(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);
        // The parser reads forward only, so the children must come before the options in the
        // content; each call replaces items with a new list.
        this.readChildren(in);

        Vector items = MemberReaders.newMemberList(in);
        MemberReaders.readOptions(items, in);
        this.items = items;

        in.popObject();
    }
}
