/*
 * Holds one manifest entry read from XML attributes through JiBX and exposes it as a Style, where
 * the id serves as the color, the hint as the URL and the href as the text. create returns an
 * empty instance that readAttributes then fills, and equality compares against any Style by color,
 * falling back to text when the id is unset.
 */
package app.feed.model;

import app.kml.feature.Style;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;

/**
 * Classe definissant un ManifestItem
 *
 */
public class ManifestItem implements Style, Serializable {

    /**
     * -1 marks an id absent from the XML, and equals then compares by href instead.
     */
    public int id = -1;
    public String href;
    public String mimeType;
    public String title;
    public boolean internal = true;
    public boolean entryPoint = true;
    public boolean audio = false;
    public String hint = null;

    public static ManifestItem create(final UnmarshallingContext reader) {
        return new ManifestItem();
    }

    public final void readAttributes(final UnmarshallingContext reader) throws JiBXException {
        // Push and pop must stay paired around the attribute reads.
        reader.pushTrackedObject(this);
        id = reader.attributeInt(null, "id", -1);
        mimeType = reader.attributeText(null, "mimetype");
        href = reader.attributeText(null, "href");
        title = reader.attributeText(null, "title", null);
        internal = reader.attributeBoolean(null, "internal", true);
        entryPoint = reader.attributeBoolean(null, "entryPoint", true);
        audio = reader.attributeBoolean(null, "audio", false);
        hint = reader.attributeText(null, "hint", null);
        reader.popObject();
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

        // Items sharing an id other than -1 are equal; when both ids are -1 they match by href, so
        // an item with a null href equals only itself.
        return getColor() != -1 || (getText()!=null && getText().equals(wes.getText()));
    }
}
