/*
 * Renders a complete HTML page for one point of interest, with an optional image carousel, a
 * description, back and next buttons and a three-entry menu, and returns it as a TextElement. It
 * reads the page's name, description and up to three styles from the KmlDocument, and reads the
 * layout, assets, font size and a Map of navigation values from the ObjectCollection. The
 * inherited enabled flag and loadInfo(doc, 2) are set first, because the bottom buttons later
 * depend on isEnabled and isPresent. The markup is appended in document order to a single buffer.
 */
package app.game.dragdrop;

import app.camera.AudioVibrationPlayer;
import app.font.FontSizeController;
import app.kml.feature.KmlDocument;
import app.kml.feature.Style;
import app.map.render.Translator;
import app.resource.ResourceRoot;
import app.resource.file.FileRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

import java.util.Iterator;
import java.util.Map;

public class PoiNavigationStyle extends PoiScriptBase {
	/**
	 * Both arguments are cast without checks, so the caller must pass a KmlDocument as provider
	 * and an ObjectCollection as marker, or a ClassCastException is thrown.
	 */
	@Override
	public StyleToken style(final app.broker.Provider provider, final StyleSource.ResourceMarker marker) {
		final ObjectCollection objects = (ObjectCollection) marker;
		final KmlDocument doc = ((KmlDocument) provider);

		final Style firstStyle = doc.getStyle(1);
		final Style secondStyle = doc.getStyle(2);
		enabled = true;
		// Runs before any markup is written, so the isPresent and getInfoUrl calls in the bottom
		// button block see the info it loads.
		loadInfo(doc, 2);

		final String title = doc.getName();

		final String pageDescription = doc.getDescription();
		final String menuClassDefaultRoom = doc.getName2();
		// The returned value is shown as the page subtitle under the title, not as an image.
		final String thumbnailUrl = getThumbnailUrl(doc, 90, 2, objects);

		final ResourceProvider fResources = (ResourceProvider) objects.find(ResourceProvider.class);
		// getLayout is cast here to ResourceRoot for resolving CSS and JS paths, and at the
		// default-sound step to FileRoot, so the layout object must satisfy both casts.
		final ResourceRoot layoutRoot = ((ResourceRoot) fResources.getLayout());
		final ResourceRoot assetsRoot = ((ResourceRoot) objects.find(ResourceRoot.class));
		final FontSizeController fontSizeController = ((FontSizeController) objects.find(FontSizeController.class));


		// May return null; every later use checks for null before reading hasSlides or
		// hasFullscreen.
		final SlideshowBase.Slideshow slideshowB = buildSlideshow(firstStyle, secondStyle, objects);

		// Holds the navigation values read below and is passed to buildGoBackUrl for the back
		// button.
		Map map = (Map) objects.find(Map.class);

		// A key counts as present only when its value is non-null and non-empty, so an empty
		// string behaves like a missing key.
		String gbAUrl = (String) map.get("onresume");
		boolean hasGbA = (gbAUrl != null && gbAUrl.length() != 0);

		String gbBUrl = (String) map.get("pushed");
		boolean hasGbB = (gbBUrl != null && gbBUrl.length() != 0);

		String gbCUrl = (String) map.get("gb");
		boolean hasGbC = (gbCUrl != null && gbCUrl.length() != 0);

		// Default sound only when the page was pushed and neither resumed nor reached by "gb"
		if (hasGbB && !hasGbA && !hasGbC) {
			AudioVibrationPlayer.playStatic(((FileRoot)fResources.getLayout()).absolutePath(fResources.getDefaultSound()));
		}

		// Stays null unless a third style exists with non-empty text; the orientation image is
		// written only when this is non-null.
		String thirdStyleUrl = null;
		final Style thirdStyle = doc.getStyle(3);
		if (thirdStyle != null) {
			if (thirdStyle.getText() != null && thirdStyle.getText().length() != 0) {
				thirdStyleUrl = assetsRoot.resolve(thirdStyle.getText(), true);
			}
		}

		// Restores the saved scroll position for this page; the value is embedded by
		// buildScrollScript in the first inline script.
		float accuPos = getPlaybackPosition(doc.getName2(), objects);

		final StringBuffer result = new StringBuffer();

		result	.append("<!doctype html>\n")
				.append("<html>\n")
				.append("<head>\n")
				.append("<meta charset=\"UTF-8\">\n")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n")
				.append("<link type=\"text/css\" href=\"").append(layoutRoot.resolve("/css/main.min.css", true)).append("\" rel=\"stylesheet\">\n");


		// The ready handler at the end reads hasPosToScrollTo without a typeof guard, so this
		// script is written on every page, slides or not.
		result.append("<script>").append(buildScrollScript(accuPos)).append("</script>\n");

		// Only emitted when there are slides; the ready handler guards hasDiapo with typeof so the
		// page still runs when this block is absent.
		if (slideshowB != null && slideshowB.hasSlides) {
			result.append("<script>").append(buildJsVariables(slideshowB)).append("</script>");
		}


		// jQuery is loaded before the plugins and the bundled page script that rely on it.
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/jquery.min.js", true)).append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/swiper.min.js", true)).append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/jquery.tap.min.js", true)).append("\"></script>\n");
		result.append("<script type=\"text/javascript\" src=\"").append(layoutRoot.resolve("/js/generated/briravio.min.js", true)).append("\"></script>\n");

		// With no FontSizeController the body falls back to fontSize_M; a language of "FR" yields
		// the class body_fr.
		result	.append("</head>\n")
				.append("<body id=\"id_page_poi_nav\" class=\"")
				.append((fontSizeController != null ? fontSizeController.getBodyClass() : "fontSize_M") + " page_poi body_" + Translator.getLanguage().toLowerCase() + " body_with_bottom_button_wrapper").append("\" ontouchstart=\"\">\n")
                .append("<div class=\"main_content\">\n")
				.append("<div class=\"header_wrapper\">\n")
                .append("<div class=\"application_logo")
				.append("  slideup-simple-target")
				.append("\"></div>\n")
                .append("<div class=\"page_title_container\">\n")
                .append("<div class=\"page_title_wrapper\">\n")
				.append("<div class=\"page_title\">").append(title).append("</div>\n");

		// A subtitle consisting only of whitespace is skipped, as is null.
		if (thumbnailUrl != null && thumbnailUrl.trim().length() != 0)
			result.append("<div class=\"page_subtitle\">").append(thumbnailUrl).append("</div>");

		// Closes page_title_wrapper and then page_title_container; header_wrapper stays open until
		// after the carousel.
		result.append("</div>\n");
		result.append("</div>\n");

		if (slideshowB != null && slideshowB.hasSlides) {
			// The bottom padding percentage from getPercentage gives the carousel its height
			// before the images load.
			result	.append("<div class=\"swiper-container\" style=\"").append("padding-bottom: " + getPercentage(slideshowB.slides) + "%;").append("\">\n")
					.append("<div class=\"swiper-wrapper\">\n");

			Iterator<SlideshowBase.Slide> iterator = slideshowB.slides.listIterator();
			while (iterator.hasNext()) {
				SlideshowBase.Slide current = iterator.next();
				result.append("<div class=\"swiper-slide\">\n");

				// A legend overlay is added only for slides whose legend is non-empty.
				if ((current.legend != null) && ( current.legend.length() != 0)) {
					result.append("<div class=\"swiper-legende\">\n");
					result.append("<div class=\"swiper-legende-text\">").append(current.legend).append("</div>\n");
					result.append("</div>");
				}

				// The slide's title field holds the image source.
				result.append("<img src=\"").append(current.title).append("\">");
				result.append("</div>\n");
			}

			result	.append("</div>\n")
					.append("<div class=\"swiper-pagination")
					.append("  display_none")
					.append("\">\n")
					.append("<div class=\"clear\"></div>\n")
					.append("</div>\n");

			// Written inside the carousel block, so an orientation image is never shown on a page
			// without slides.
			if (thirdStyleUrl != null) {
				result.append("<img class=\"incrustation-image-navigation\" src=\"").append(thirdStyleUrl).append("\" alt=\"Image d'orientation\">");
			}

			result	.append("<a class=\"button_image")
					.append("  display_none")
					.append("\" href=\"javascript:openDiaporamaFullscreen('id_page_poi_nav');\">\n")
					.append("</a>\n")
					.append("</div>");
		}

		// Closes header_wrapper.
		result	.append("</div>\n");

		// Only null is skipped; an empty description still produces an empty div.
		if (pageDescription != null) {
			result.append("<div class=\"description\">").append(pageDescription).append("</div>");
		}

		result.append("</div>\n");

		// The wrapper is written only when at least one of the two buttons will be present.
		if (isEnabled() || isPresent()) {
			result.append("<div class=\"bottom_button_wrapper\">\n");
			if (isEnabled())
				result.append("<a class=\"bottom_button  bottom_button_retour\" href=\"").append("javascript:jsGo.go('" + buildGoBackUrl(map) + "')").append("\">").append("<span>" + Translator.translate("poi.back") + "</span>").append("</a>");
			if (isPresent())
				result.append("<a class=\"bottom_button  bottom_button_continuer\" href=\"").append("javascript:jsGo.go('" + getInfoUrl() + "')").append("\">").append("<span>" + Translator.translate("poi.next") + "</span>").append("</a>");
			result.append("</div>");
		}

		// Each menu entry is always written, but it gets an href only when its allow check passes;
		// otherwise it is an anchor with no link.
		result.append("<nav class=\"main_menu  main_menu_3 \">\n");

		result	.append("<a class=\"").append(getMenuItemClass(objects)).append("\"");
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

		// The third entry's class and link depend on the document's second name compared against
		// the objects.
		result	.append("<a class=\"").append(getMenuItemClassFor(menuClassDefaultRoom, objects)).append("\"");
		if (isOtherRoom(menuClassDefaultRoom, objects))
			result.append(" href=\"").append(getInfoLink(objects)).append("\"");
		result.append(">\n");

		result.append("<div class=\"main_menu_item_icon\"></div>\n");
		result.append("<span>").append(Translator.translate("menu.map.title")).append("</span>\n");
		result.append("</a>\n");

		result	.append("<div class=\"clear\"></div>\n")
				.append("</nav>\n");

		// An empty fullscreen container, hidden by its class, that the openDiaporamaFullscreen and
		// closeDiaporamaFullscreen calls act on.
		if (slideshowB != null && slideshowB.hasFullscreen) {
			result	.append("<div class=\"swiper-container-full  swiper-container-full-hidden\">\n")
					.append("<div class=\"swiper-wrapper\"></div>\n")
					.append("<div class=\"swiper-pagination\"></div>\n")
					.append("<a class=\"button_image button_image--close\" href=\"javascript:closeDiaporamaFullscreen('id_page_poi_nav');\">\n")
					.append("</a>\n")
					.append("</div>");
		}

		// preventGhostClick(500) runs first, then the carousel is started only if the slideshow
		// variables were emitted, and finally the saved scroll position is restored.
		result	.append("<script>\n")
				.append("        $(document).ready(function () {\n")
				.append("            preventGhostClick(500);\n")
				.append("            if (typeof hasDiapo != 'undefined' && hasDiapo)\n")
				.append("                initDiaporamaThumb('id_page_poi_nav', diapoDelai, hasFS);\n")
				.append("            displayBottomButtonWrapperScroll('id_page_poi_nav');\n")
				.append("            if (hasPosToScrollTo)\n")
				.append("                scrollToPos('id_page_poi_nav', posToScrollTo);\n")
				.append("        });\n")
				.append("    </script>\n")
				.append("</body>\n")
				.append("</html>\n");

		return new TextElement(result.toString(), provider);
	}

}
