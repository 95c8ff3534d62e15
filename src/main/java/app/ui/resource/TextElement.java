package app.ui.resource;

import app.broker.Provider;

/**
 * A static text for which we can have alternate texts.
 */
public class TextElement
    extends StyledElement
{
    public String text = "";
    public String alternateText = null;

    public TextElement(String t, Provider nstyleSheet) {
        super(nstyleSheet);
        text = t;
    }

    @Override
    public String getKind() { return getText(); }

    public String getText() { return text; }
}
