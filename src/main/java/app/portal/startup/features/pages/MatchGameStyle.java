package app.portal.startup.features.pages;

import app.broker.Provider;
import app.game.dragdrop.PuzzleSlideshow;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

/**
 * The puzzle game (category 375): the picture of the first style cut in pieces to put back, that of the second shown
 * once done.
 */
public class MatchGameStyle extends PuzzleSlideshow {

	@Override
	public StyleToken style(final Provider provider, final StyleSource.ResourceMarker marker) {
		final ObjectCollection objects = (ObjectCollection) marker;
		final KmlDocument doc = (KmlDocument) provider;
		loadInfo(doc, 1);
		final StringBuffer b = new StringBuffer();
		PageWriter.open(b, objects, "id_page_puzzle", fixFrenchPunctuation(doc.getName()),
				new String[] {"/js/generated/briravio.min.js", "/js/generated/jeux/games.min.js"}, buildAudioList(doc, objects));
		if (doc.getDescription() != null) {
			b.append("<div class=\"description\">").append(fixFrenchPunctuation(doc.getDescription())).append("</div>\n");
		}
		b.append("<div id=\"puzzle\" class=\"puzzle_container\"></div>\n");
		PageWriter.close(b, isPresent() ? getInfoUrl() : null, buildPuzzleScript(doc, doc.getStyle(1), doc.getStyle(2), objects));
		return new TextElement(b.toString(), provider);
	}
}
