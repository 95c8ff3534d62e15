/*
 * Link read from attributes only: href is required, while title and extra default to null. href
 * serves as the label used for equality.
 */
package app.feed.model;

import app.kml.feature.TextProvider;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

/**
 *
 * lien de relation
 */
public class LinkRef implements TextProvider, Serializable {

	public String href;
	public String title;
	public String extra;

	public static LinkRef create(final UnmarshallingContext reader) {
	    return new LinkRef();
	}
	
	@Override public String getLabel() {
		return href;
	}

//	  attributes

	public final void readAttributes(final UnmarshallingContext reader) throws JiBXException {
		reader.pushTrackedObject(this);
		href = reader.attributeText(null, "href");
		title = reader.attributeText(null, "title", null);
		extra = reader.attributeText(null, "extra", null);
		reader.popObject();
	}

	@Override
	public boolean equals(Object we) {
		// Equality is by label, so any TextProvider with the same href counts as equal, including
		// an object of another type.
		boolean sameRef = super.equals(we);;
		if (sameRef) return true;

		if (!(we instanceof TextProvider)) return false;

		TextProvider wes = (TextProvider) we;

		// A null href matches only another null label, so equals is never called on null.
		if (getLabel() == null) {
			return (wes.getLabel() == null);
		}

		return (getLabel().equals(wes.getLabel()));
	}
}
