package app.game.dragdrop;

import app.broker.Provider;
import app.ui.resource.StyleSource;

/**
 * Base of the game pages drawn in one of several render modes.
 */
public abstract class BaseColoringStyle extends SlideshowBase {

	public abstract int getRenderMode(Provider provider, StyleSource.ResourceMarker resourceMarker);
}
