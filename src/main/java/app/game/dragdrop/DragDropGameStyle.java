/*
 * Builds a complete HTML page for a drag-and-drop game and returns it as a TextElement. style()
 * reads image paths from fixed style indices of the KmlDocument and texts from features 1 to 4. It
 * counts how many piece/shadow sets to show, then appends head, scripts, game area, end screen and
 * zoom viewer in document order into one StringBuffer. Stylesheets and scripts resolve through the
 * ResourceProvider's layout root, while content images resolve through the ResourceRoot held in
 * the ObjectCollection. getPriority returns a fixed 0 whatever it is given.
 */
package app.game.dragdrop;

import app.broker.Provider;
import app.font.FontSizeController;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import app.map.render.Translator;
import app.resource.ResourceRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import portal.history.UrlHistory;

public class DragDropGameStyle extends GameStyle {
	@Override
	public int getPriority(Provider provider, StyleSource.ResourceMarker resourceMarker) {
		return 0;
	}

	@Override
	public StyleToken style(Provider provider, StyleSource.ResourceMarker resourceMarker) {
		// Both casts are preconditions: a marker that is not an ObjectCollection, or a provider
		// that is not a KmlDocument, throws ClassCastException here.
		ObjectCollection objectCollection = (ObjectCollection) resourceMarker;
		KmlDocument kmlDocument = (KmlDocument) provider;
		// Two different roots are used: this one, taken from the ResourceProvider's layout,
		// resolves the CSS and JS files, while resourceRoot1 resolves the document's own images.
		// If the collection holds no ResourceProvider, getLayout is called on null and throws.
		ResourceRoot resourceRoot = (ResourceRoot) ((ResourceProvider) objectCollection.find(ResourceProvider.class)).getLayout();
		ResourceRoot resourceRoot1 = (ResourceRoot) objectCollection.find(ResourceRoot.class);
		// May be null; the body class then falls back to fontSize_M.
		FontSizeController fontSizeController = (FontSizeController) objectCollection.find(FontSizeController.class);
		// Every path starts null and is set only when its style has non-empty text, so null later
		// means "not configured".
		String background = null;
		String piece1 = null;
		String piece2 = null;
		String piece3 = null;
		String piece4 = null;
		String piece5 = null;
		String piece6 = null;

		String shadow1 = null;
		String shadow2 = null;
		String shadow3 = null;
		String shadow4 = null;
		String shadow5 = null;
		String shadow6 = null;

		String zoom = null;
		String endBackground = null;

		// Index layout: background 2, pieces at even indices 4 to 14, shadows at odd indices 5 to
		// 15, zoom 16, end background 18. Set n uses piece 2n+2 and shadow 2n+3, e.g. set 3 reads
		// piece 8 and shadow 9.
		Style s = kmlDocument.getStyle(4);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			piece1 = s.getText();

		s = kmlDocument.getStyle(6);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			piece2 = s.getText();

		s = kmlDocument.getStyle(8);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			piece3 = s.getText();

		s = kmlDocument.getStyle(10);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			piece4 = s.getText();

		s = kmlDocument.getStyle(12);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			piece5 = s.getText();

		s = kmlDocument.getStyle(14);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			piece6 = s.getText();

		s = kmlDocument.getStyle(5);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			shadow1 = s.getText();

		s = kmlDocument.getStyle(7);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			shadow2 = s.getText();

		s = kmlDocument.getStyle(9);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			shadow3 = s.getText();

		s = kmlDocument.getStyle(11);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			shadow4 = s.getText();

		s = kmlDocument.getStyle(13);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			shadow5 = s.getText();

		s = kmlDocument.getStyle(15);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			shadow6 = s.getText();

		s = kmlDocument.getStyle(2);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			background = s.getText();

		s = kmlDocument.getStyle(16);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			zoom = s.getText();

		s = kmlDocument.getStyle(18);
		if (s != null && s.getText() != null && s.getText().length() != 0)
			endBackground = s.getText();

		// Number of drag sets: at least 2, more while consecutive shadow images are present
		int nbSets = 2;
		if (shadow3 != null && shadow3.length() > 0) {
			nbSets = 3;
		}
		if (nbSets == 3 && shadow4 != null && shadow4.length() > 0) {
			nbSets = 4;
		}
		if (nbSets == 4 && shadow5 != null && shadow5.length() > 0) {
			nbSets = 5;
		}
		if (nbSets == 5 && shadow6 != null && shadow6.length() > 0) {
			nbSets = 6;
		}

		// A null result means no Next button is written on the end screen.
		SlideshowBase.FoiInfo nextFeature = findInfo(kmlDocument, 1);

		// French punctuation fixing is applied to the help title, help text and end title only;
		// endText and jsVars are inserted as read. getFeatureById(1) through (4) are dereferenced
		// directly, so each feature must exist.
		String helpTitle = SlideshowBase.fixFrenchPunctuation(kmlDocument.getName());
		String helpText = SlideshowBase.fixFrenchPunctuation(kmlDocument.getFeatureById(1).getText());
		String replay = Translator.translate("game.replay.button.text");
		String next = Translator.translate("game.next.button.text");
		String reason1 = Translator.translate("game.rightAnswer.text");
		String reason2 = Translator.translate("game.searchAgain.text");
		// Raw script text from feature 2, emitted inside a script tag by scriptVars.
		String jsVars = kmlDocument.getFeatureById(2).getText();
		String endText = kmlDocument.getFeatureById(3).getText();
		String endTitle = SlideshowBase.fixFrenchPunctuation(kmlDocument.getFeatureById(4).getText());


		StringBuffer result = new StringBuffer();

		result.append("<!doctype html>\n");
		result.append("<html>\n");
		result.append("<head>\n");
		result.append("<meta charset=\"UTF-8\">\n");
		result.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n");

		// Resolved through the layout root, not resourceRoot1.
		result.append("<link type=\"text/css\" href=\"");
		result.append(resourceRoot.resolve("/css/jeux_coloriage_construction.min.css", true));
		result.append("\" rel=\"stylesheet\">\n");

		// The inline scripts come before the libraries so their globals exist when the ready
		// handler at the end runs.
		result.append("<script>");
		result.append(scriptVars(jsVars));
		result.append("</script>\n");
		result.append("<script>");
		result.append(buildAudioScript(kmlDocument, objectCollection));
		result.append("</script>\n");
		result.append("<script>\n");
		// Guards on jsSoundPlayer and audio_to_play both being defined, so the page still runs
		// where no native player object is injected. This function is handed to the game init call
		// at the bottom.
		result.append("        var soundPlayerFunction = function () {\n");
		result.append("            if (typeof jsSoundPlayer !== 'undefined' && typeof audio_to_play !== 'undefined' && audio_to_play != null)\n");
		result.append("                jsSoundPlayer.playNcSoundWithoutMC(audio_to_play, true);\n");
		result.append("        }\n");
		result.append("    </script>\n");

		// jQuery must load before jquery-ui and touch-punch, which extend it; the game scripts
		// load last because they build on all three.
		result.append("<script type=\"text/javascript\" src=\"");
		result.append(resourceRoot.resolve("/js/jquery.min.js", true));
		result.append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"");
		result.append(resourceRoot.resolve("/js/jeux/jquery-ui.min.js", true));
		result.append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"");
		result.append(resourceRoot.resolve("/js/jeux/jquery.ui.touch-punch.min.js", true));
		result.append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"");
		result.append(resourceRoot.resolve("/js/swiper.min.js", true));
		result.append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"");
		result.append(resourceRoot.resolve("/js/generated/jeux/games.min.js", true));
		result.append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"");
		result.append(resourceRoot.resolve("/js/generated/jeux/jeu-glisser-deposer.min.js", true));
		result.append("\"></script>\n");

		result.append("</head>\n");
		result.append("<body class=\"");
		// Example: with no controller and language "FR" this gives "fontSize_M body_fr
		// page_jeu_glisser_deposer".
		result.append((fontSizeController != null ? fontSizeController.getBodyClass() : "fontSize_M") + " body_" + Translator.getLanguage().toLowerCase() + " page_jeu_glisser_deposer");
		result.append("\">\n");
		result.append("<div class=\"game\">\n");
		result.append("<div class=\"game_screen\">\n");
		result.append("<div class=\"game__back_decoration\"></div>\n");
		result.append("<div class=\"game__front_decoration\"></div>\n");
		// Quitting is delegated to the host through jsGo.go('goBack') rather than a link target.
		result.append("<a class=\"game__button game__button--quit\" onclick=\"");
		result.append("javascript:jsGo.go('goBack')");
		result.append("\"></a>\n");
		result.append("<div class=\"game__button game__button--help\"></div>\n");
		result.append("<div class=\"help_title\">\n");
		result.append("<div class=\"help_title__text\">");
		result.append(helpTitle);
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("<div class=\"puzzle_help\">\n");
		result.append("<div class=\"help_img\"></div>\n");
		result.append("<div class=\"help_text\">");
		result.append(helpText);
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("<div class=\"drag_drop_wrapper\">\n");
		result.append("<div class=\"drop_zone_wrapper\">\n");
		result.append("<img class=\"drop_zone_image\" src=\"");
		// An empty or missing background still writes the img tag, with an empty src.
		result.append(background != null && background.length() > 0 ? resourceRoot1.resolve(background, true) : "");
		result.append("\" alt=\"image de fond\">\n");
		result.append("</div>\n");
		result.append("<div class=\"drag_zone_wrapper\">\n");

		// Always true because nbSets is at least 2. The six blocks differ only in which
		// piece/shadow pair they use, so changing the maximum needs both a new block and a new
		// step in the count chain.
		if (nbSets > 0) {
			result.append("<div class=\"drag_set_container\">\n");
			result.append("<img class=\"drag_piece_shadow\" src=\"");
			result.append(shadow1 != null && shadow1.length() > 0 ? resourceRoot1.resolve(shadow1, true) : "");
			result.append("\" alt=\"plus de piece\">\n");
			result.append("<img class=\"drag_piece\" src=\"");
			result.append(piece1 != null && piece1.length() > 0 ? resourceRoot1.resolve(piece1, true) : "");
			result.append("\" alt=\"piece à déplacer\">\n");
			result.append("</div>");
		}

		if (nbSets > 1) {
			result.append("<div class=\"drag_set_container\">\n");
			result.append("<img class=\"drag_piece_shadow\" src=\"");
			result.append(shadow2 != null && shadow2.length() > 0 ? resourceRoot1.resolve(shadow2, true) : "");
			result.append("\" alt=\"plus de piece\">\n");
			result.append("<img class=\"drag_piece\" src=\"");
			result.append(piece2 != null && piece2.length() > 0 ? resourceRoot1.resolve(piece2, true) : "");
			result.append("\" alt=\"piece à déplacer\">\n");
			result.append("</div>");
		}

		if (nbSets > 2) {
			result.append("<div class=\"drag_set_container\">\n");
			result.append("<img class=\"drag_piece_shadow\" src=\"");
			result.append(shadow3 != null && shadow3.length() > 0 ? resourceRoot1.resolve(shadow3, true) : "");
			result.append("\" alt=\"plus de piece\">\n");
			result.append("<img class=\"drag_piece\" src=\"");
			result.append(piece3 != null && piece3.length() > 0 ? resourceRoot1.resolve(piece3, true) : "");
			result.append("\" alt=\"piece à déplacer\">\n");
			result.append("</div>");
		}

		if (nbSets > 3) {
			result.append("<div class=\"drag_set_container\">\n");
			result.append("<img class=\"drag_piece_shadow\" src=\"");
			result.append(shadow4 != null && shadow4.length() > 0 ? resourceRoot1.resolve(shadow4, true) : "");
			result.append("\" alt=\"plus de piece\">\n");
			result.append("<img class=\"drag_piece\" src=\"");
			result.append(piece4 != null && piece4.length() > 0 ? resourceRoot1.resolve(piece4, true) : "");
			result.append("\" alt=\"piece à déplacer\">\n");
			result.append("</div>");
		}

		if (nbSets > 4) {
			result.append("<div class=\"drag_set_container\">\n");
			result.append("<img class=\"drag_piece_shadow\" src=\"");
			result.append(shadow5 != null && shadow5.length() > 0 ? resourceRoot1.resolve(shadow5, true) : "");
			result.append("\" alt=\"plus de piece\">\n");
			result.append("<img class=\"drag_piece\" src=\"");
			result.append(piece5 != null && piece5.length() > 0 ? resourceRoot1.resolve(piece5, true) : "");
			result.append("\" alt=\"piece à déplacer\">\n");
			result.append("</div>");
		}

		if (nbSets > 5) {
			result.append("<div class=\"drag_set_container\">\n");
			result.append("<img class=\"drag_piece_shadow\" src=\"");
			result.append(shadow6 != null && shadow6.length() > 0 ? resourceRoot1.resolve(shadow6, true) : "");
			result.append("\" alt=\"plus de piece\">\n");
			result.append("<img class=\"drag_piece\" src=\"");
			result.append(piece6 != null && piece6.length() > 0 ? resourceRoot1.resolve(piece6, true) : "");
			result.append("\" alt=\"piece à déplacer\">\n");
			result.append("</div>");
		}

		// The hidden wrong-order message sits inside drag_zone_wrapper; its title is the "search
		// again" translation.
		result.append("<div id=\"bad_order_message\" class=\"game__message display-none\">\n");
		result.append("<div class=\"game__message__title\">");
		result.append(reason2);
		result.append("</div>\n");
		result.append("<div class=\"game__message__content\">\n");
		result.append("<div class=\"game__message__content__text\">\n");
		result.append("<span>\n");
		result.append("</span>\n");
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("</div>\n");
		// These three closing tags end drag_zone_wrapper, drag_drop_wrapper and game_screen in
		// that order.
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("</div>\n");
		// The right-answer translation travels in the data-quiz attribute rather than as visible
		// text.
		result.append("<div class=\"bravo  animated  rubberBand\">\n");
		result.append("<div class=\"game-result-wrapper\" data-quiz=\"");
		result.append(reason1);
		result.append("\"></div>\n");
		result.append("</div>\n");
		// The end screen starts hidden via display-none; the zoom viewer below is nested inside
		// it.
		result.append("<div class=\"end_screen display-none\">\n");
		result.append("<div class=\"game__message\">\n");
		result.append("<div class=\"game__message__title\">");
		result.append(endTitle);
		result.append("</div>\n");
		result.append("<div class=\"game__message__content\">\n");
		result.append("<div class=\"game__message__content__image\"");
		// A null check is enough because endBackground is only ever assigned non-empty text.
		if (endBackground != null) {
			result.append(" style=\"");
			result.append("background-image: url(" + resourceRoot1.resolve(endBackground, true) + ");");
			result.append("\"");
		}
		result.append(">\n");
		result.append("</div>\n");
		result.append("<div class=\"game__message__content__text\">");
		result.append(endText);
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("<div class=\"game__message__button\">\n");
		// Next points to nextFeature.url; without a following feature only Replay is shown.
		if (nextFeature != null) {
			result.append("<a class=\"game__button game__button--next\" onclick=\"");
			result.append("javascript:jsGo.go('" + nextFeature.url + "')");
			result.append("\">\n");
			result.append("<span>");
			result.append(next);
			result.append("</span>\n");
			result.append("</a>");
		}
		result.append("<a class=\"game__button game__button--replay\" onclick=\"");
		// Replay reloads this game through getInfoFoi with the document's getName2 as id, followed
		// by "&" and UrlHistory.hNoParam.
		result.append("javascript:jsGo.go('getInfoFoi?id=" + kmlDocument.getName2() + "&" + UrlHistory.hNoParam + "')");
		result.append("\">\n");
		result.append("<span>");
		result.append(replay);
		result.append("</span>\n");
		result.append("</a>\n");
		result.append("</div>\n");
		result.append("<div class=\"game__button game__button--zoom\"></div>\n");
		result.append("<div class=\"swiper-container-full  swiper-container-full-hidden\">\n");
		result.append("<div class=\"swiper-wrapper\">\n");
		result.append("<div class=\"swiper-slide\">\n");
		result.append("<div class=\"swiper-zoom-container\">\n");
		result.append("<img");
		// Without a zoom image the img tag is written with no src attribute at all.
		if (zoom != null && zoom.length() != 0) {
			result.append(" src=\"");
			result.append(resourceRoot1.resolve(zoom, true));
			result.append("\"");
		}
		result.append(">\n");
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("<div class=\"game__button game__button--close\"></div>\n");
		// Closes swiper-container-full, then end_screen; the next closing tag ends the outer game
		// div.
		result.append("</div>\n");
		result.append("</div>\n");

		result.append("</div>\n");
		// Runs after the DOM is ready, so every element above exists: ghost clicks within 500 ms
		// are suppressed, then the game starts with parametres_jeu_glisser_deposer and
		// soundPlayerFunction.
		result.append("<script>\n");
		result.append("        $(document).ready(function () {\n");
		result.append("            preventGhostClick(500);\n");
		result.append("            initJeu_glisser_deposer(parametres_jeu_glisser_deposer, soundPlayerFunction);\n");
		result.append("        });\n");
		result.append("    </script>\n");
		result.append("</body>\n");
		result.append("</html>\n");

		// The finished markup is wrapped together with the original provider.
		return new TextElement(result.toString(), provider);
	}

}
