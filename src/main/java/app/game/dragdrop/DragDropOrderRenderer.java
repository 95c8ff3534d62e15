/*
 * Builds one self-contained HTML page for an ordering game in which the player drags pieces into
 * drop zones, reading most texts and pictures from a KmlDocument by fixed numeric ids. style
 * gathers drop-zone backgrounds from styles 1, 3, 5, 7 and 9 and labels from features 3, 5, 7, 9
 * and 11. It takes piece pictures from styles 2, 4, 6, 8 and 10 and piece texts from features 2,
 * 4, 6, 8 and 10, then settles on three, four or five zones. dropClassName turns that count into
 * the wrapper class, and the page is assembled in one buffer and returned as a TextElement tied to
 * the same provider.
 */
package app.game.dragdrop;

import app.font.FontSizeController;
import app.map.render.Translator;
import portal.history.UrlHistory;
import app.broker.Provider;
import app.kml.feature.Feature;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import app.resource.ResourceRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

public class DragDropOrderRenderer extends BaseColoringStyle {

	/**
	 * Returns the constant 0 whatever the provider and markers are; neither argument is read.
	 */
	@Override
	public int getRenderMode(Provider contentProvider,
			StyleSource.ResourceMarker resourceMarkers) {
		return 0;
	}

	/**
	 * Maps the zone count to the CSS class on the wrapper around zones and pieces. Any value other
	 * than 3 or 4, such as 0 or 6, falls through to the five-element class, though style only ever
	 * passes 3, 4 or 5.
	 */
	public String dropClassName(int noDropBoxes) {
		if (noDropBoxes == 3) {
			return "element_to_drop_3";
		} else if (noDropBoxes == 4) {
			return "element_to_drop_4";
		} else {
			return "element_to_drop_5";
		}
	}

	/**
	 * Expects a KmlDocument as provider and an ObjectCollection as markers; other types fail at
	 * the casts. All document reads happen before any HTML is written, so the zone count is
	 * settled before the markup that depends on it.
	 */
	@Override
	public StyleToken style(Provider contentProvider,
			StyleSource.ResourceMarker resourceMarkers) {

		ObjectCollection cl = (ObjectCollection) resourceMarkers;
		KmlDocument doc = (KmlDocument) contentProvider;

		// The layout root serves the shared CSS, scripts and item_bg.png, while the media root
		// resolves the document's own picture paths. rp is dereferenced at once, whereas fsc may
		// be absent and is checked where the body class is built.
		ResourceProvider rp = (ResourceProvider) cl.find(ResourceProvider.class);
		ResourceRoot layout = (ResourceRoot) rp.getLayout();
		ResourceRoot media = (ResourceRoot) cl.find(ResourceRoot.class);
		FontSizeController fsc = (FontSizeController) cl.find(FontSizeController.class);

		Style s;

		// Background
		String bPicSrcUrl_1 = null;
		// Drop-zone backgrounds come from the odd style ids 1, 3, 5, 7 and 9, in zone order. A
		// missing style or empty text leaves the variable null, which later suppresses the
		// background-image rule for that zone.
		s = doc.getStyle(1);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			bPicSrcUrl_1 = s.getText();
		} else {
			bPicSrcUrl_1 = null;
		}

		String bPicSrcUrl_3 = null;
		s = doc.getStyle(3);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			bPicSrcUrl_3 = s.getText();
		} else {
			bPicSrcUrl_3 = null;
		}

		String bPicSrcUrl_4 = null;
		s = doc.getStyle(5);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			bPicSrcUrl_4 = s.getText();
		} else {
			bPicSrcUrl_4 = null;
		}

		String bPicSrcUrl_5 = null;
		s = doc.getStyle(7);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			bPicSrcUrl_5 = s.getText();
		} else {
			bPicSrcUrl_5 = null;
		}

		String bPicSrcUrl_6 = null;
		s = doc.getStyle(9);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			bPicSrcUrl_6 = s.getText();
		} else {
			bPicSrcUrl_6 = null;
		}

		String gText_1 = null;
		String gText_2 = null;
		String gText_3 = null;
		String gText_4 = null;
		String gText_5 = null;
		// Drop-zone labels come from the odd feature ids 3 to 11; feature 1 is read further down
		// as the help text.
		Feature f = doc.getFeatureById(3);
		gText_1 = f.getText();
		f = doc.getFeatureById(5);
		gText_2 = f.getText();
		f = doc.getFeatureById(7);
		gText_3 = f.getText();
		f = doc.getFeatureById(9);
		gText_4 = f.getText();
		f = doc.getFeatureById(11);
		gText_5 = f.getText();

		// Each label is wrapped in a span. A null or empty label still yields an empty span, so
		// every drop zone keeps the same inner structure.
		String text_1 = "<span></span>";
		if (gText_1 != null && gText_1.length() > 0) {
			text_1 = "<span>" + gText_1 + "</span>";
		} else {
			text_1 = "<span></span>";
		}
		String text_2 = "<span></span>";
		if (gText_2 != null && gText_2.length() > 0) {
			text_2 = "<span>" + gText_2 + "</span>";
		} else {
			text_2 = "<span></span>";
		}
		String text_3 = "<span></span>";
		if (gText_3 != null && gText_3.length() > 0) {
			text_3 = "<span>" + gText_3 + "</span>";
		} else {
			text_3 = "<span></span>";
		}
		String text_4 = "<span></span>";
		if (gText_4 != null && gText_4.length() > 0) {
			text_4 = "<span>" + gText_4 + "</span>";
		} else {
			text_4 = "<span></span>";
		}
		String text_5 = "<span></span>";
		if (gText_5 != null && gText_5.length() > 0) {
			text_5 = "<span>" + gText_5 + "</span>";
		} else {
			text_5 = "<span></span>";
		}

		// Pict for element
		String picSrcUrl_2 = null;
		String picSrcUrl_1 = null;
		// Piece pictures come from the even style ids 2, 4, 6, 8 and 10, one per draggable piece,
		// in the same order as the piece texts.
		s = doc.getStyle(2);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			picSrcUrl_1 = s.getText();
		} else {
			picSrcUrl_1 = null;
		}

		String picSrcUrl_3 = null;

		boolean boolValue = false;
		if (picSrcUrl_1 != null) {
			boolValue = true;
		} else {
			boolValue = false;
		}

		// A picture path is used only when it is longer than four characters: "a.png" (5) passes,
		// while "x.gi" (4) is dropped and that piece renders without a style attribute.
		if (boolValue) {
			if (picSrcUrl_1.length() > 4) {
				boolValue = true;
			} else {
				boolValue = false;
			}
		}

		String elementStylePic_1 = "";
		if (boolValue) {
			// Two background layers, with the piece picture from the media root listed first, so
			// it is drawn above the shared item_bg.png frame from the layout root.
			elementStylePic_1 = "background-image: url(" + media.resolve(picSrcUrl_1, true) + "), url(" + layout.resolve("/images/jeux/item_bg.png", true) + ");";
		} else {
			elementStylePic_1 = "";
		}

		s = doc.getStyle(4);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			picSrcUrl_2 = s.getText();
		} else {
			picSrcUrl_2 = null;
		}

		String picSrcUrl_4 = null;
		boolValue = false;
		if (picSrcUrl_2 != null) {
			boolValue = true;
		} else {
			boolValue = false;
		}

		if (boolValue) {
			if (picSrcUrl_2.length() > 4) {
				boolValue = true;
			} else {
				boolValue = false;
			}
		}

		String elementStylePic_2 = "";
		if (boolValue) {
			elementStylePic_2 = "background-image: url(" + media.resolve(picSrcUrl_2, true) + "), url(" + layout.resolve("/images/jeux/item_bg.png", true) + ");";
		} else {
			elementStylePic_2 = "";
		}
		String picSrcUrl_5 = null;

		s = doc.getStyle(6);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			picSrcUrl_3 = s.getText();
		} else {
			picSrcUrl_3 = null;
		}

		boolValue = false;
		if (picSrcUrl_3 != null) {
			boolValue = true;
		} else {
			boolValue = false;
		}

		if (boolValue) {
			if (picSrcUrl_3.length() > 4) {
				boolValue = true;
			} else {
				boolValue = false;
			}
		}

		String elementStylePic_3 = "";
		if (boolValue) {
			elementStylePic_3 = "background-image: url(" + media.resolve(picSrcUrl_3, true) + "), url(" + layout.resolve("/images/jeux/item_bg.png", true) + ");";
		} else {
			elementStylePic_3 = "";
		}

		s = doc.getStyle(8);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			picSrcUrl_4 = s.getText();
		} else {
			picSrcUrl_4 = null;
		}

		boolValue = false;
		if (picSrcUrl_4 != null) {
			boolValue = true;
		} else {
			boolValue = false;
		}

		if (boolValue) {
			if (picSrcUrl_4.length() > 4) {
				boolValue = true;
			} else {
				boolValue = false;
			}
		}

		String elementStylePic_4 = "";
		if (boolValue) {
			elementStylePic_4 = "background-image: url(" + media.resolve(picSrcUrl_4, true) + "), url(" + layout.resolve("/images/jeux/item_bg.png", true) + ");";
		} else {
			elementStylePic_4 = "";
		}

		s = doc.getStyle(10);
		if (s != null && s.getText() != null && s.getText().length() != 0) {
			picSrcUrl_5 = s.getText();
		} else {
			picSrcUrl_5 = null;
		}

		boolValue = false;
		if (picSrcUrl_5 != null) {
			boolValue = true;
		} else {
			boolValue = false;
		}

		if (boolValue) {
			if (picSrcUrl_5.length() > 4) {
				boolValue = true;
			} else {
				boolValue = false;
			}
		}

		String elementStylePic_5 = "";
		if (boolValue) {
			elementStylePic_5 = "background-image: url(" + media.resolve(picSrcUrl_5, true) + "), url(" + layout.resolve("/images/jeux/item_bg.png", true) + ");";
		} else {
			elementStylePic_5 = "";
		}

		String gElementText_1 = null;
		String gElementText_2 = null;
		String gElementText_3 = null;
		String gElementText_4 = null;
		String gElementText_5 = null;

		// Piece texts come from the even feature ids 2 to 10, matching the style ids of the piece
		// pictures.
		f = doc.getFeatureById(2);
		gElementText_1 = f.getText();
		f = doc.getFeatureById(4);
		gElementText_2 = f.getText();
		f = doc.getFeatureById(6);
		gElementText_3 = f.getText();
		f = doc.getFeatureById(8);
		gElementText_4 = f.getText();
		f = doc.getFeatureById(10);
		gElementText_5 = f.getText();

		// Number of elements
		int noDropZone = 3;
		// The count starts at 3 and grows only from piece data. Piece 4 (style 8 or feature 8)
		// makes it 4, and piece 5 (style 10 or feature 10) counts only once piece 4 exists.
		// Example: with feature 10 set but style 8 and feature 8 empty, the count stays 3 and the
		// fifth piece is never shown. A style 8 path of one to four characters still raises the
		// count to 4, giving a fourth piece with no picture.
		if (picSrcUrl_4 != null && picSrcUrl_4.length() > 0) {
			noDropZone = 4;
		} else {
			noDropZone = 3;
		}
		if (noDropZone == 3) {
			if (gElementText_4 != null && gElementText_4.length() > 0) {
				noDropZone = 4;
			} else {
				noDropZone = 3;
			}
		}
		if (noDropZone == 4) {
			if (picSrcUrl_5 != null && picSrcUrl_5.length() > 0) {
				noDropZone = 5;
			} else {
				noDropZone = 4;
			}
			if (noDropZone == 4) {
				if (gElementText_5 != null && gElementText_5.length() > 0) {
					noDropZone = 5;
				} else {
					noDropZone = 4;
				}
			}
		}

		// Button labels and the success text are looked up by key at render time, so they follow
		// whatever language Translator holds.
		String replayText = Translator.translate("game.replay.button.text");
		String nextText = Translator.translate("game.next.button.text");
		String rightAnswerText = Translator.translate("game.rightAnswer.text");

		// Link to the next item, if any
		SlideshowBase.FoiInfo nextInfo = findInfo(doc, 1);

		// The title comes from the document name and the help text from feature 1. Both pass
		// through fixFrenchPunctuation and are then written into the page as-is.
		String pageTitle = SlideshowBase.fixFrenchPunctuation(doc
				.getName());
		String pageHelpText = SlideshowBase.fixFrenchPunctuation(doc
				.getFeatureById(1).getText());
		f = doc.getFeatureById(12);
		String badOrderMessage = f.getText();
		// Feature 12 overrides the wrong-order message; null or empty text falls back to the
		// translated default.
		if (badOrderMessage == null || badOrderMessage.length() == 0) {
			badOrderMessage = Translator
					.translate("game.dragDrop.badOrder");
		}
		// The page is built in one pass, and the order of appends is the order of the markup.
		// Every block must therefore be closed in the reverse of the sequence in which it was
		// opened.
		StringBuffer sb = new StringBuffer();
		sb.append("<!doctype html>\n");
		sb.append("<html>\n");
		sb.append("<head>\n");
		sb.append("<meta charset=\"UTF-8\">\n");
		sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n");
		sb.append("<link type=\"text/css\" href=\"");
		sb.append(layout.resolve("/css/jeu_mise_en_ordre.min.css", true));
		sb.append("\" rel=\"stylesheet\">\n");
		// Scripts load in dependency order: jQuery, then jQuery UI, then touch-punch, which
		// patches jQuery UI for touch input, then the shared games script and finally the game
		// script itself.
		sb.append("<script type=\"text/javascript\" src=\"");
		sb.append(layout.resolve("/js/jquery.min.js", true));
		sb.append("\"></script>\n");
		sb.append("<script type=\"text/javascript\" src=\"");
		sb.append(layout.resolve("/js/jeux/jquery-ui.min.js", true));
		sb.append("\"></script>\n");
		sb.append("<script type=\"text/javascript\" src=\"");
		sb.append(layout.resolve("/js/jeux/jquery.ui.touch-punch.min.js", true));
		sb.append("\"></script>\n");
		sb.append("<script type=\"text/javascript\" src=\"");
		sb.append(layout.resolve("/js/generated/jeux/games.min.js", true));
		sb.append("\"></script>\n");
		sb.append("<script type=\"text/javascript\" src=\"");
		sb.append(layout.resolve("/js/generated/jeux/jeu-mise-en-ordre.min.js", true));
		sb.append("\"></script>\n");
		sb.append("</head>\n");

		sb.append("<body class=\"");
		// The body class combines the font-size class (fontSize_M when no controller is
		// registered), the lower-cased language and the page class. For example, language "FR"
		// gives body_fr.
		sb.append((fsc != null ? fsc.getBodyClass() : "fontSize_M") + " body_" + Translator.getLanguage().toLowerCase() + " page_dragndrop__mise-en-ordre");
		sb.append("\">\n");
		sb.append("<div class=\"game\">\n");
		sb.append("<div class=\"game_screen\">\n");
		sb.append("<div class=\"game__back_decoration\"></div>\n");
		sb.append("<div class=\"game__front_decoration\"></div>\n");
		sb.append("<a class=\"game__button game__button--quit\" onclick=\"");
		sb.append("javascript:jsGo.go('goBack')");
		sb.append("\"></a>\n");
		sb.append("<div class=\"game__button game__button--help\"></div>\n");
		sb.append("<div class=\"help_title\">\n");
		sb.append("<div class=\"help_title__text\">");
		sb.append(pageTitle);
		sb.append("</div>\n");
		sb.append("</div>\n");
		sb.append("<div class=\"puzzle_help\">\n");
		sb.append("<div class=\"help_img\"></div>\n");
		sb.append("<div class=\"help_text\">");
		sb.append(pageHelpText);
		sb.append("</div>\n");
		sb.append("</div>\n");

		// The count-specific class wraps both the drop zones and the pieces, so the zone total and
		// the piece total share one layout.
		sb.append("<div class=\"");
		sb.append(dropClassName(noDropZone));
		sb.append("\">\n");
		sb.append("<div class=\"drag_drop_wrapper\">\n");
		sb.append("<div class=\"drop_zone_wrapper\">\n");
		sb.append("<div class=\"drop_zone\" style=\"");
		// A background-image rule is written only when a path exists; otherwise the style
		// attribute stays empty.
		if (bPicSrcUrl_1 != null && bPicSrcUrl_1.length() > 0) {
			sb.append("background-image: url("
					+ media.resolve(bPicSrcUrl_1, true) + ");");
		}
		sb.append("\">\n");
		sb.append("<div class=\"text_drop_zone\">");
		sb.append(text_1);
		sb.append("</div>\n");
		sb.append("</div>\n");
		sb.append("<div class=\"drop_zone\" style=\"");

		if (bPicSrcUrl_3 != null && bPicSrcUrl_3.length() > 0) {
			sb.append("background-image: url("
					+ media.resolve(bPicSrcUrl_3, true) + ");");
		}
		sb.append("\">\n");
		sb.append("<div class=\"text_drop_zone\">");
		sb.append(text_2);
		sb.append("</div>\n");
		sb.append("</div>\n");

		sb.append("<div class=\"drop_zone\" style=\"");
		if (bPicSrcUrl_4 != null && bPicSrcUrl_4.length() > 0) {
			sb.append("background-image: url("
					+ media.resolve(bPicSrcUrl_4, true) + ");");
		}
		sb.append("\">\n");
		sb.append("<div class=\"text_drop_zone\">");
		sb.append(text_3);
		sb.append("</div>\n");
		sb.append("</div>\n");

		// Zones 4 and 5 appear only when the count reached 4 or 5. Otherwise their background and
		// label are ignored, even if they are set.
		if (noDropZone > 3) {
			sb.append("<div class=\"drop_zone\" style=\"");
			if (bPicSrcUrl_5 != null && bPicSrcUrl_5.length() > 0) {
				sb.append("background-image: url("
						+ media.resolve(bPicSrcUrl_5, true) + ");");
			}
			sb.append("\">\n");
			sb.append("<div class=\"text_drop_zone\">");
			sb.append(text_4);
			sb.append("</div>\n");
			sb.append("</div>");
		}

		if (noDropZone > 4) {

			sb.append("<div class=\"drop_zone\" style=\"");
			if (bPicSrcUrl_6 != null && bPicSrcUrl_6.length() > 0) {
				sb.append("background-image: url("
						+ media.resolve(bPicSrcUrl_6, true) + ");");
			}
			sb.append("\">\n");
			sb.append("<div class=\"text_drop_zone\">");
			sb.append(text_5);
			sb.append("</div>\n");
			sb.append("</div>");
		}
		sb.append("</div>\n");
		// ---------------- start draggables
		sb.append("<div class=\"drag_zone_wrapper\">\n");
		// The wrong-order message is emitted up front but starts hidden through the display-none
		// class.
		sb.append("<div id=\"bad_order_message\" class=\"game__message display-none\">\n");
		sb.append("<div class=\"game__message__content\">\n");
		sb.append("<div class=\"game__message__content__image\">\n");
		sb.append("</div>\n");
		sb.append("<div class=\"game__message__content__text\">\n");
		sb.append("<span>");
		sb.append(badOrderMessage);
		sb.append("</span>\n");
		sb.append("</div>\n");
		sb.append("</div>\n");
		sb.append("</div>\n");
		// There are always five shadow slots, whatever the number of pieces.
		sb.append("<div class=\"drag_shadow_container\">\n");
		sb.append("<div class=\"drag_shadow\"></div>\n");
		sb.append("<div class=\"drag_shadow\"></div>\n");
		sb.append("<div class=\"drag_shadow\"></div>\n");
		sb.append("<div class=\"drag_shadow\"></div>\n");
		sb.append("<div class=\"drag_shadow\"></div>\n");
		sb.append("</div>\n");

		// Each piece gets a style attribute only when its picture passed the length check, and a
		// span only when its text is non-empty. A piece with neither is an empty div.
		sb.append("<div class=\"drag_piece\"");
		if (elementStylePic_1.length() != 0) {
			sb.append(" style=\"");
			sb.append(elementStylePic_1);
			sb.append("\"");
		}
		sb.append(">\n");

		if (gElementText_1 != null && gElementText_1.length() != 0) {
			sb.append("<span>");
			sb.append(gElementText_1);
			sb.append("</span>");
		}
		sb.append("</div>\n");
		sb.append("<div class=\"drag_piece\"");
		if (elementStylePic_2.length() != 0) {
			sb.append(" style=\"");
			sb.append(elementStylePic_2);
			sb.append("\"");
		}
		sb.append(">\n");

		if (gElementText_2 != null && gElementText_2.length() != 0) {
			sb.append("<span>");
			sb.append(gElementText_2);
			sb.append("</span>");
		}
		sb.append("</div>\n");
		sb.append("<div class=\"drag_piece\"");
		if (elementStylePic_3.length() != 0) {
			sb.append(" style=\"");
			sb.append(elementStylePic_3);
			sb.append("\"");
		}
		sb.append(">\n");
		if (gElementText_3 != null && gElementText_3.length() != 0) {
			sb.append("<span>");
			sb.append(gElementText_3);
			sb.append("</span>");
		}
		sb.append("</div>\n");
		// Pieces 4 and 5 depend on the same count as zones 4 and 5, keeping one piece per zone.
		if (noDropZone > 3) {
			sb.append("<div class=\"drag_piece\"");
			if (elementStylePic_4.length() != 0) {
				sb.append(" style=\"");
				sb.append(elementStylePic_4);
				sb.append("\"");
			}
			sb.append(">\n");
			if (gElementText_4 != null && gElementText_4.length() != 0) {
				sb.append("<span>");
				sb.append(gElementText_4);
				sb.append("</span>");
			}
			sb.append("</div>");
		}
		if (noDropZone > 4) {
			sb.append("<div class=\"drag_piece\"");
			if (elementStylePic_5.length() != 0) {
				sb.append(" style=\"");
				sb.append(elementStylePic_5);
				sb.append("\"");
			}
			sb.append(">\n");
			if (gElementText_5 != null && gElementText_5.length() != 0) {
				sb.append("<span>");
				sb.append(gElementText_5);
				sb.append("</span>");
			}
			sb.append("</div>");
		}
		sb.append("</div>\n");
		// ---------------- end draggables

		sb.append("</div>\n");
		sb.append("</div>\n");
		sb.append("</div>\n");
		sb.append("<div class=\"bravo  animated  rubberBand\">\n");
		// The success text is passed as the value of a data-quiz attribute rather than as visible
		// content.
		sb.append("<div class=\"game-result-wrapper\" data-quiz=\"");
		sb.append(rightAnswerText);
		sb.append("\"></div>\n");
		sb.append("</div>\n");
		sb.append("<div class=\"end_screen display-none\">\n");
		// The next button appears only when findInfo(doc, 1) returned non-null, and its url goes
		// straight into the jsGo.go call.
		if (nextInfo != null) {
			sb.append("<a class=\"game__button game__button--next\" onclick=\"");
			sb.append("javascript:jsGo.go('" + nextInfo.url + "')");
			sb.append("\">\n");
			sb.append("<span>");
			sb.append(nextText);
			sb.append("</span>\n");
			sb.append("</a>");
		}

		sb.append("<a class=\"game__button game__button--replay\" onclick=\"");
		// Replay reloads this item through getInfoFoi, with the document's getName2 value as id,
		// followed by the UrlHistory.hNoParam parameter.
		sb.append("javascript:jsGo.go('getInfoFoi?id=" + doc.getName2() + "&" + UrlHistory.hNoParam + "')");
		sb.append("\">\n");
		sb.append("<span>");
		sb.append(replayText);
		sb.append("</span>\n");
		sb.append("</a>\n");
		sb.append("</div>\n");
		sb.append("</div>\n");
		// Initialization runs on document ready, after the head scripts have loaded and the markup
		// above is in the DOM.
		sb.append("<script>\n");
		sb.append("        $(document).ready(function () {\n");
		sb.append("            preventGhostClick(500);\n");
		sb.append("            initJeu_dragndrop__mise_en_ordre();\n");
		sb.append("        });\n");
		sb.append("    </script>\n");
		sb.append("</body>\n");
		sb.append("</html>\n");

		// The finished page is returned as one TextElement together with the original provider.
		return new TextElement(sb.toString(), contentProvider);
	}
}
