package app.feed.model;

import app.geometry.shape.BoundingBox;
import app.geometry.shape.MemberReaders;
import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;
import java.util.Vector;

public class Collection implements Serializable {
	
	public String name;
	public String description;
	public BoundingBox bounds;
	public Vector items;

	public static Collection create(final b_2 reader) {
        return new Collection();
    }
	
	public final void readBody(final b_2 reader) throws f_2 {
		reader.N(this);
		description = reader.G(null, "description", null);
		name = reader.G(null, "name", null);

		if (reader.d(null, "boundedBy")) {
			reader.K(null, "boundedBy");
			BoundingBox bbox = BoundingBox.create(reader);
			bbox.writeTagged(reader);
			bounds = bbox;
			reader.J(null, "boundedBy");
		}

		Vector tmp = MemberReaders.newMemberList(reader);
		MemberReaders.readCollectionItems(tmp, reader);
		items = tmp;
		reader.M();
	}

}
