package app.feed.model;

import app.kml.feature.Style;
import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;

/**
 * Classe definissant un ManifestItem
 *
 */
public class ManifestItem implements Style, Serializable {

    public int id = -1;
    public String href;
    public String mimeType;
    public String title;
    public boolean internal = true;
    public boolean entryPoint = true;
    public boolean audio = false;
    public String hint = null;

    public static ManifestItem create(final b_2 reader) {
        return new ManifestItem();
    }

    public final void readAttributes(final b_2 reader) throws f_2 {
        reader.N(this);
        id = reader.m(null, "id", 0);
        mimeType = reader.n(null, "mimetype");
        href = reader.n(null, "href");
        title = reader.o(null, "title", null);
        internal = reader.i(null, "internal", true);
        entryPoint = reader.i(null, "entryPoint", true);
        audio = reader.i(null, "audio", false);
        hint = reader.o(null, "hint", null);
        reader.M();
    }

    @Override public int getColor() {
        return id;
    }

    @Override public String getUrl() {
        return hint;
    }

    @Override public String getText() {
        return href;
    }

    @Override
    public boolean equals(Object we) {
        final boolean sameRef = super.equals(we);
        if (sameRef)
            return true;

        if (!(we instanceof Style))
            return false;

        final Style wes = (Style) we;

        if (getColor() != wes.getColor())
            return false;

        return getColor() != -1 || (getText()!=null && getText().equals(wes.getText()));
    }
}
