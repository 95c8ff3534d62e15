package app.render.style;

import app.ui.resource.StyleToken;
import app.ui.resource.StyledElement;

/**
 * Interface StyleResult is a style token that supplies a paint element.
 *
 */
public interface StyleResult extends StyleToken {

    public StyledElement getPaint();
}
