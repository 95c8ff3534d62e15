package app.ui.resource;

import app.broker.Provider;

/**
 * Base class for an item to which a StyleSheet can be attached.
 */
public abstract class StyledElement
    extends StyleHolder
{
    public StyledElement(Provider nstyleSheet) {
        super(nstyleSheet);
    }

    /** A string that identifies the type of an element.
     */
    public abstract String getKind();
}
