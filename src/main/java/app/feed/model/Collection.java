/*
 * Builds a collection from XML through a JiBX unmarshalling context. create supplies an empty
 * instance, and readBody then fills description, name, an optional bounding box and the member
 * list, in that document order. The collection stays on the context's tracked-object stack while
 * its nested content is read.
 */
package app.feed.model;

import app.geometry.shape.BoundingBox;
import app.geometry.shape.MemberReaders;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;
import java.util.Vector;

public class Collection implements Serializable {
	
	public String name;
	public String description;
	public BoundingBox bounds;
	public Vector items;

	/**
	 * Ignores the reader and returns a fresh instance for readBody to fill.
	 */
	public static Collection create(final UnmarshallingContext reader) {
        return new Collection();
    }
	
	public final void readBody(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);
		// Description is parsed before name, so the XML must present the elements in that order; a
		// missing element yields the null default.
		description = reader.parseElementText(null, "description", null);
		name = reader.parseElementText(null, "name", null);

		// boundedBy is optional: when it is absent, bounds stays null and the parser moves
		// straight on to the members.
		if (reader.isAt(null, "boundedBy")) {
			reader.parsePastStartTag(null, "boundedBy");
			BoundingBox bbox = BoundingBox.create(reader);
			bbox.writeTagged(reader);
			bounds = bbox;
			reader.parsePastCurrentEndTag(null, "boundedBy");
		}

		// The members are collected into a new list by the shared group reader, then assigned to
		// items.
		Vector tmp = MemberReaders.newMemberList(reader);
		MemberReaders.readMemberGroup38(tmp, reader);
		items = tmp;
		reader.popObject();
	}

}
