package app.feed.model;

import app.kml.feature.TextProvider;
import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;

/**
 *
 * lien de relation
 */
public class LinkRef implements TextProvider, Serializable {

	public String href;
	public String title;
	public String extra;

	public static LinkRef create(final b_2 reader) {
	    return new LinkRef();
	}
	
	@Override public String getLabel() {
		return href;
	}

//	  attributes

	public final void readAttributes(final b_2 reader) throws f_2 {
		reader.N(this);
		href = reader.n(null, "href");
		title = reader.o(null, "title", null);
		extra = reader.o(null, "extra", null);
		reader.M();
	}

	@Override
	public boolean equals(Object we) {
		boolean sameRef = super.equals(we);;
		if (sameRef) return true;

		if (!(we instanceof TextProvider)) return false;

		TextProvider wes = (TextProvider) we;

		if (getLabel() == null) {
			return (wes.getLabel() == null);
		}

		return (getLabel().equals(wes.getLabel()));
	}
}
