package app.portal.startup.features.pages;

import app.font.FontSizeController;
import app.map.render.Translator;
import app.resource.ResourceRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;

/**
 * The head and the frame shared by the quiz, result, match and slide pages, in the manner of the other page styles.
 */
public final class PageWriter {

	public PageWriter() {
	}

	/**
	 * Writes the document head with the layout's style sheet and scripts, then opens the body and writes the title.
	 */
	public static void open(final StringBuffer b, final ObjectCollection objects, final String bodyId,
			final String title, final String[] scripts, final String headScript) {
		final ResourceRoot layout = (ResourceRoot) ((ResourceProvider) objects.find(ResourceProvider.class)).getLayout();
		final FontSizeController fsc = (FontSizeController) objects.find(FontSizeController.class);
		b.append("<!doctype html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n");
		b.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n");
		b.append("<link type=\"text/css\" href=\"").append(layout.resolve("/css/main.min.css", true)).append("\" rel=\"stylesheet\">\n");
		if (headScript != null) {
			b.append("<script>").append(headScript).append("</script>\n");
		}
		b.append("<script type=\"text/javascript\" src=\"").append(layout.resolve("/js/jquery.min.js", true)).append("\"></script>\n");
		for (int i = 0; i < scripts.length; i++) {
			b.append("<script type=\"text/javascript\" src=\"").append(layout.resolve(scripts[i], true)).append("\"></script>\n");
		}
		b.append("</head>\n");
		b.append("<body id=\"").append(bodyId).append("\" class=\"")
				.append((fsc != null ? fsc.getBodyClass() : "fontSize_M") + " body_" + Translator.getLanguage().toLowerCase())
				.append("\" ontouchstart=\"\">\n");
		b.append("<div class=\"main_content\">\n<div class=\"header_wrapper\">\n<div class=\"application_logo\"></div>\n");
		b.append("<div class=\"page_title_container\">\n<div class=\"page_title\">").append(title).append("</div>\n</div>\n</div>\n");
	}

	/**
	 * Closes the body, with a button to the next page when there is one.
	 */
	public static void close(final StringBuffer b, final String nextUrl, final String bodyScript) {
		b.append("</div>\n");
		if (nextUrl != null) {
			b.append("<div class=\"bottom_button_wrapper\">\n<a class=\"bottom_button  bottom_button_continuer\" href=\"javascript:jsGo.go('")
					.append(nextUrl).append("')\"><span>").append(Translator.translate("poi.next")).append("</span></a>\n</div>\n");
		}
		if (bodyScript != null) {
			b.append("<script>").append(bodyScript).append("</script>\n");
		}
		b.append("</body>\n</html>\n");
	}
}
