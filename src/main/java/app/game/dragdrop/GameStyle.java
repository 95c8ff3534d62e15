package app.game.dragdrop;

import app.broker.Provider;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;

/**
 * Base of the game pages: the game's own script variables and the sound played when the game is won.
 */
public abstract class GameStyle extends SlideshowBase {

	public abstract int getPriority(Provider provider, StyleSource.ResourceMarker resourceMarker);

	/**
	 * @return the game's script variables, held by the page as JavaScript text
	 */
	public String scriptVars(final String jsVars) {
		return (jsVars == null) ? "" : jsVars;
	}

	/**
	 * Defines <code>audio_to_play</code>, the sound of the page's first style, or null without one.
	 */
	public String buildAudioScript(final KmlDocument document, final ObjectCollection objects) {
		final Style audio = document.getStyle(1);
		if (audio == null || audio.getText() == null || audio.getText().length() == 0) {
			return "var audio_to_play = null;";
		}
		return "var audio_to_play = \"" + audio.getText() + "\";";
	}
}
