/*
 * Reads the attributes of a content element into an entry: id, nature, an optional flag that
 * defaults to false, and tids parsed as key.value pairs through parseMappings.
 */
package app.font.parse;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class TaggedEntry extends IndexedEntry {
	public String nature;
	
	public static TaggedEntry create(UnmarshallingContext p) {
		return new TaggedEntry();
	}
	
	public final void read(UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(this);
		entryId = p.attributeInt(null, "id");
		nature = p.attributeText(null, "nature");
		optional = p.attributeBoolean(null, "optional", false);
		parseMappings(p.attributeText(null, "tids", null));
		p.popObject();
	}
}
