/*
 * Renders the HTML settings page and returns it as a TextElement. The page has a font-size picker,
 * a list of downloaded routes that can be deleted, a delete confirmation popup, an optional back
 * button and the same three-entry menu as the other pages. Route items come from the
 * IRoutesDownloadManager found in the ObjectCollection. Only the first document style goes to the
 * slideshow. Before any markup is written, hasInfo is cleared and enabled is set, so the bottom
 * wrapper offers only a back link built from the collection's Map.
 */
package app.game.dragdrop;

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

import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingsPageStyle extends BasePageStyle {
	@Override
	public StyleToken style(final app.broker.Provider provider, final StyleSource.ResourceMarker marker) {
		final ObjectCollection objects = (ObjectCollection) marker;
		final KmlDocument doc = ((KmlDocument) provider);

		final Style firstStyle = doc.getStyle(1);

		// Finds the ResourceProvider and casts its layout to ResourceRoot; if the collection holds
		// no ResourceProvider, this line fails.
		final ResourceRoot layoutRoot = ((ResourceRoot) ((ResourceProvider) objects.find(ResourceProvider.class)).getLayout());
		final FontSizeController fontSizeController = ((FontSizeController) objects.find(FontSizeController.class));
		final IRoutesDownloadManager routesDownloadManager = ((IRoutesDownloadManager) objects.find(IRoutesDownloadManager.class));
		final Map map = (Map) objects.find(Map.class);

		// Only the PoiItem entries of this list are rendered below; other Item subtypes are
		// skipped.
		final List<PoiScriptBase.Item> resourceList = getRouteItems(routesDownloadManager, objects);
		// The second style is passed as null, so only the first style feeds the slideshow.
		final SlideshowBase.Slideshow slideshowB = buildSlideshow(firstStyle, null, objects);
		final String menuClassDefaultRoom = doc.getName2();

		final String pageTitle = doc.getName();
		final String pageDescription = doc.getDescription();
		final String thumbnailUrl = getThumbnailUrl(doc, 500, 1, objects);
		// Both flags are written before rendering, and the bottom button block reads isEnabled and
		// isPresent afterwards.
		hasInfo = false;
		enabled = true;

		final StringBuffer result = new StringBuffer();

		result	.append("<!doctype html>\n")
				.append("<html>\n")
				.append("<head>\n")
				.append("<meta charset=\"UTF-8\">\n")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n")
				.append("<link type=\"text/css\" href=\"").append(layoutRoot.resolve("/css/main.min.css", true)).append("\" rel=\"stylesheet\">\n");

		if (slideshowB != null && slideshowB.hasSlides) {
			result.append("<script>").append(buildJsVariables(slideshowB)).append("</script>");
		}

		result.append("<script>\n");
		// Maps a font-size class name to a fontManager call. Any value other than fontSize_M or
		// fontSize_L, including an unknown name, selects XL.
		result	.append("        function camOut_setBodyFontSize(fontSize) {\n")
				.append("            \"use strict\";\n")
				.append("            if (fontSize == 'fontSize_M')\n")
				.append("                fontManager.setFontSizeM();\n")
				.append("            else if (fontSize == 'fontSize_L')\n")
				.append("                fontManager.setFontSizeL();\n")
				.append("            else\n")
				.append("                fontManager.setFontSizeXL();\n")
				.append("        }\n")
				.append("    </script>\n");

		result.append("<script>\n");
		result	.append("        function deleteRoute() { };\n")
				.append("        function camOut_deleteRoute(routeId) {\n")
				.append("            routeRemoveDialog.doIt(routeId);\n")
				.append("        }\n")
				.append("    </script>\n");
		// The inline functions above are defined before these scripts load, and jQuery loads
		// before the plugins that rely on it.
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/jquery.min.js", true)).append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/swiper.min.js", true)).append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/jquery.tap.min.js", true)).append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/generated/briravio.min.js", true)).append("\"></script>\n");

		result	.append("</head>\n")
				.append("<body id=\"id_page_parametres\" class=\"")
				.append((fontSizeController != null ? fontSizeController.getBodyClass() : "fontSize_M") + " page_parametres " + " body_"
						+ Translator.getLanguage().toLowerCase() + " body_with_bottom_button_wrapper").append("\" ontouchstart=\"\">\n")
                .append("<div class=\"main_content\">\n")
				.append("<div class=\"header_wrapper\">\n")
                .append("<div class=\"application_logo")
				.append("  slideup-simple-target")
				.append("\"></div>\n")
                .append("<div class=\"page_title_container\">\n")
				.append("<div class=\"page_title\">").append(pageTitle).append("</div>\n");

		// A null or whitespace-only subtitle is omitted.
		if (thumbnailUrl != null && thumbnailUrl.trim().length() != 0)
			result.append("<div class=\"page_subtitle\">").append(thumbnailUrl).append("</div>");

		// Closes page_title_container.
		result.append("</div>\n");

		if (slideshowB != null && slideshowB.hasSlides) {
			// Unlike the point-of-interest page, the swiper-wrapper is written empty and no slide
			// markup is added here; the padding percentage still reserves the carousel's height.
			result	.append("<div class=\"swiper-container\" style=\"").append("padding-bottom: " + getPercentage(slideshowB.slides) + "%;").append("\">\n")
					.append("<div class=\"swiper-wrapper\">\n")
					.append("</div>\n")
					.append("<div class=\"swiper-pagination")
					.append("  display_none")
					.append("\">\n")
					.append("<div class=\"clear\"></div>\n")
					.append("</div>\n")
					.append("<a class=\"button_image")
					.append("  display_none")
					.append("\" href=\"javascript:openDiaporamaFullscreen('id_page_parametres');\">\n")
					.append("</a>\n")
					.append("</div>");
		}

		// Closes header_wrapper; main_content stays open until after the route list.
		result	.append(" \n")
				.append("</div> \n");

		// Only null is skipped; an empty description still yields an empty div.
		if (pageDescription != null)
			result.append("<div class=\"description\">").append(pageDescription).append("</div>");

		//		fontSize_container
		result.append("<div id=\"list_header_font\">\n");
		result.append("<h2>").append(Translator.translate("settings.fontsizeText")).append("</h2>\n");
		result.append("<div class=\"fontSize_container\">\n");
		// M is marked active when the controller is missing or its size is M. For example, with no
		// controller, M is active and L and XL are not; with size L, only L is active.
		result	.append("<a id=\"fontSize_M\" class=\"").append("fontSize" + ((fontSizeController != null) && (fontSizeController.getFontSize() != FontSizeController.FontSize.M) ? "" : " fontSize_active"))
				.append("\" href=\"javascript:changeBodyClass('fontSize_M');\">\n").append("</a>\n");
		result	.append("<a id=\"fontSize_L\" class=\"").append("fontSize" + ((fontSizeController != null) && (fontSizeController.getFontSize() == FontSizeController.FontSize.L) ? " fontSize_active" : ""))
				.append("\" href=\"javascript:changeBodyClass('fontSize_L');\">\n").append("</a>\n");
		result	.append("<a id=\"fontSize_XL\" class=\"").append("fontSize" + ((fontSizeController != null) && (fontSizeController.getFontSize() == FontSizeController.FontSize.XL) ? " fontSize_active" : ""))
				.append("\" href=\"javascript:changeBodyClass('fontSize_XL');\">\n").append("</a>\n");
		result.append("</div>\n");
		result.append("</div>\n");

		result.append("<br>\n");
		result.append("<h2>").append(Translator.translate("parametres.liberer")).append("</h2>\n");

		// The outer list container is written only for a non-empty list, so a null or empty route
		// list shows just the heading.
		if (resourceList != null && resourceList.size() != 0) {
			result.append("<div class=\"liste colonnes-2\">\n");

			if (resourceList.size() != 0) {

				Iterator iterator = resourceList.listIterator();
				while (iterator.hasNext()) {
					PoiScriptBase.Item current = (PoiScriptBase.Item) iterator.next();

					if(current instanceof PoiScriptBase.PoiItem) {
						// Each PoiItem's id forms the element id liste_item_<id>, and its url is
						// used as the onclick handler, not as an href.
						result.append("<a id=\"").append("liste_item_" + ((PoiScriptBase.PoiItem) current).id).append("\" class=\"liste_item liste_button_action_delete\" onclick=\"").append(((PoiScriptBase.PoiItem) current).url).append("\">\n");
						result.append("<div class=\"liste_item_graphics_container\">\n");
						result.append("<div class=\"liste_item_icone\"></div>\n");
						// The background-image style is added only when the item has an icon;
						// otherwise the image div stays unstyled.
						result.append("<div class=\"liste_item_image\""); if (((PoiScriptBase.PoiItem) current).icon != null) result.append(" style=\"").append("background-image: url(" + ((PoiScriptBase.PoiItem) current).icon + ");").append("\""); result.append(">\n");
						result.append("</div>\n");
						result.append("</div>\n");
						result.append("<div class=\"liste_item_text\">\n");
						if (((PoiScriptBase.PoiItem) current).title != null)
							result.append("<div class=\"liste_item_text_line\">").append(((PoiScriptBase.PoiItem) current).title).append("</div>");
						result.append("</div>\n");
						result.append("<div class=\"liste_item_highlight\"></div>\n");
						result.append("<div class=\"icon_visited\"></div>\n");
						result.append("</a>");
					}
				}
			}

			result.append("</div>");
		}

		// Closes main_content; the delete popup below sits outside it.
		result.append("</div>\n");
		// Hidden by default; its cancel button calls hidePopupDeleteRoute and its continue button
		// calls deleteRoute.
		result.append("<div id=\"popup_delete\" class=\"popup display_none\">\n");
		result.append("<div class=\"popup_content\">\n");
		result.append("<div class=\"popup_title\">").append(Translator.translate("parametres.supprimer.attention.titre")).append("</div>\n");
		result.append("<div class=\"popup_description\">").append(Translator.translate("parametres.supprimer.attention.texte")).append("</div>\n");
		result.append("<div class=\"popup_button_wrapper\">\n");
		result.append("<a class=\"popup_button\" href=\"javascript:hidePopupDeleteRoute();\">\n").append("<span>").append(Translator.translate("parametres.supprimer.popup.annuler")).append("</span>\n").append("</a>\n");
		result.append("<a class=\"popup_button\" href=\"javascript:deleteRoute();\">\n").append("<span>").append(Translator.translate("parametres.supprimer.popup.continuer")).append("</span>\n").append("</a>\n");
		result.append("</div>\n");
		result.append("</div>\n");
		result.append("</div>\n");

		// Only the back button is ever rendered inside this wrapper, even when isPresent alone
		// opens it.
		if (isEnabled() || isPresent()) {
			result.append("<div class=\"bottom_button_wrapper\">\n");
			if (isEnabled())
				result.append("<a class=\"bottom_button  bottom_button_retour\" href=\"").append("javascript:jsGo.go('" + buildGoBackUrl(map) + "')").append("\">").append("<span>" + Translator.translate("poi.back") + "</span>").append("</a>");
			result.append("</div>");
		}

		// Each menu entry is always written but is linked only when its allow check passes, the
		// same as on the point-of-interest page.
		result.append("<nav class=\"main_menu  main_menu_3 \">\n");

		result.append	("<a class=\"").append(getMenuItemClass(objects)).append("\"");
		if (isAlwaysAllowed(objects))
			result.append(" href=\"").append("javascript:jsGo.go('getInfoFoi?id=10-homepage')").append("\"");
		result.append(">\n");

		result.append("<div class=\"main_menu_item_icon\"></div>\n");
		result.append("<span>").append(Translator.translate("menu.home.title")).append("</span>\n");
		result.append("</a>\n");

		result.append("<a class=\"").append(getMenuItemBaseClass(objects)).append("\"");
		if (isRoomAllowed(objects))
			result.append(" href=\"").append("javascript:jsGo.go('getMapPage')").append("\"");
		result.append(">\n");

		result.append("<div class=\"main_menu_item_icon\"></div>\n");
		result.append("<span>").append(Translator.translate("menu.steps.title")).append("</span>\n");
		result.append("</a>\n");

		result.append	("<a class=\"").append(getMenuItemClassFor(menuClassDefaultRoom, objects)).append("\"");
		if (isOtherRoom(menuClassDefaultRoom, objects))
			result.append(" href=\"").append(getInfoLink(objects)).append("\"");
		result.append(">\n");

		result.append("<div class=\"main_menu_item_icon\"></div>\n");
		result.append("<span>").append(Translator.translate("menu.map.title")).append("</span>\n");
		result.append("</a>\n");

		result	.append("<div class=\"clear\"></div>\n")
				.append("</nav>\n");

		// Unlike the point-of-interest page, the ready handler does not restore a scroll position.
		result	.append("<script>\n")
				.append("        $(document).ready(function () {\n")
				.append("            preventGhostClick(500);\n")
				.append("            if (typeof hasDiapo != 'undefined' && hasDiapo)\n")
				.append("                initDiaporamaThumb('id_page_parametres', diapoDelai, hasFS);\n")
				.append("            displayBottomButtonWrapperScroll('id_page_parametres');\n")
				.append("        });\n")
				.append("    </script>\n")
				.append("</body>\n")
				.append("</html>\n");

		return new TextElement(result.toString(), provider);
	}
}
