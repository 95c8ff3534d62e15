/*
 * Holds a topic read from XML that can be walked as a feature list; readAttributes fills id, key
 * and value, and readChildren fills the child and enumeration lists. Lookups by id recurse through
 * enumValues via findTopicById and getSubList, and an id of -1 changes both lookup and equality.
 */
package app.feed.model;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import app.geometry.shape.MemberReaders;
import app.kml.feature.FeatureIterator;
import app.kml.feature.FeatureList;
import app.kml.feature.TextProvider;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import app.grammar.IndexedContext;

public class Topic implements FeatureList, Serializable {

    public static Topic create(UnmarshallingContext in) {
        return new Topic();
    }

    // ---------------------------------------------------
    // Members
    // ---------------------------------------------------
    public String key;
    public String value;
    /**
     * -1 means no id; readAttributes also falls back to -1 when the id attribute is absent, and to
     * null for key and value.
     */
    public int id = -1;
    public Vector children;
    public Vector enumValues;

    // ---------------------------------------------------
    // Methods (FeatureList)
    // ---------------------------------------------------

    @Override
    public int getDepth() {
        return this.id;
    }

    @Override
    public TextProvider getItem(int index) {
        // Valid only for an index below size(); the element must implement TextProvider or the
        // cast fails.
        return (TextProvider) this.children.get(index);
    }

    @Override
    public int size() {
        return (this.children == null) ? 0 : this.children.size();
    }

    @Override
    public FeatureList getSubList(int depth) {
        // Searches this topic's enumValues, not its children, for the given id.
        return findTopicById(depth, this.enumValues);
    }

    @Override
    public boolean equals(Object object) {

        if (super.equals(object)) {
            return true;
        }

        boolean result = false;

        if (object instanceof FeatureList) {

            FeatureList list = (FeatureList) object;

            int oldId = getDepth();
            int newId = list.getDepth();

            // Example: ids 5 and 5 are equal whatever the keys; two ids of -1 need equal non-null
            // keys, so a null key never matches.
            if (oldId == newId) {
                // without an id the keys have to match
                result = (oldId != -1) ? true
                        : (getKey() != null && getKey().equals(list.getKey()));
            }
        }

        return result;
    }

    // ---------------------------------------------------
    // Methods (other)
    // ---------------------------------------------------
    public static FeatureList findTopicById(int value, List list) {

        // An id of -1, a null list or an empty list returns null without searching.
        if (value != -1 && list != null && list.size() != 0) {

            for (int k = 0; k < list.size(); k++) {

                FeatureList topic = (FeatureList) list.get(k);
                if (topic.getDepth() == value) {
                    return topic;
                }
            }

            // Only when no top-level entry matches does each entry's getSubList search deeper, so
            // a direct match wins; for [A(1), B(2)] and id 7, A's subtree is searched fully before
            // B's.
            for (int k = 0; k < list.size(); k++) {

                FeatureList topic = (FeatureList) list.get(k);
                FeatureList child = topic.getSubList(value);

                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }

    public final void readAttributes(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);

        this.id = in.attributeInt(null, "id", -1);
        this.key = in.attributeText(null, "key", null);
        this.value = in.attributeText(null, "value", null);

        in.popObject();
    }

    public final void readChildren(UnmarshallingContext in) throws JiBXException {
        in.pushTrackedObject(this);

        Vector list = null;
        // children stays null when group 33 is absent, and group 34 is only checked after group 33
        // has been read.
        if (IndexedContext.getUnmarshaller(in, 33).isPresent(in)) {
            list = MemberReaders.newMemberList(in);
            MemberReaders.readMemberGroup33(list, in);
        }
        this.children = list;
        
        if (IndexedContext.getUnmarshaller(in, 34).isPresent(in)) {
            list = MemberReaders.newMemberList(in);
            MemberReaders.readMemberGroup34(list, in);
        }
        else
        {
        	// Resetting here keeps enumValues from pointing at the children list left in list by
        	// the first step.
        	list = null;
        }
        this.enumValues = list;
        
        in.popObject();
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public FeatureIterator iterator() {
        return new FeatureIterator(this);
    }

}
