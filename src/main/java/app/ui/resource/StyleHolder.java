package app.ui.resource;

import app.broker.Provider;

/**
 * @brief Be able to provide a token.
 */
public class StyleHolder
    implements StyleToken
{
    public Provider styleSheet = null;

    public StyleHolder(Provider nstyleSheet) {
        styleSheet = nstyleSheet;
    }
}
