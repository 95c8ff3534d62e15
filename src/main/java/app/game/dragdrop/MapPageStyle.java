package app.game.dragdrop;

import app.broker.Provider;
import app.font.FontSizeController;
import app.map.render.Translator;
import app.resource.ResourceRoot;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;
import map.carto.ConfigEntry;

/**
 * The map page (getMapPage, the pages' map buttons): a page whose map area the GL map view covers. Once laid out,
 * the page gives the area and the map's interface mode to the player through its glesSync bridge; the mode is the
 * request's "layer", else the guide's map of the current language (gui_map_&lt;language&gt;).
 */
public class MapPageStyle implements StyleSource {

	public String getMapType(final ConfigEntry entry) {
		final String layer = entry.getValue();
		if (layer != null && layer.length() != 0) {
			return layer;
		}
		return "gui_map_" + Translator.getLanguage().toLowerCase();
	}

	@Override
	public StyleToken style(final Provider provider, final StyleSource.ResourceMarker marker) {
		final ObjectCollection objects = (ObjectCollection) marker;
		final ResourceProvider resources = (ResourceProvider) objects.find(ResourceProvider.class);
		final ResourceRoot layoutRoot = (ResourceRoot) resources.getLayout();
		final FontSizeController fontSizeController = (FontSizeController) objects.find(FontSizeController.class);
		final String type = getMapType((ConfigEntry) provider);

		final StringBuffer result = new StringBuffer();
		result	.append("<!doctype html>\n")
				.append("<html>\n")
				.append("<head>\n")
				.append("<meta charset=\"UTF-8\">\n")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n")
				.append("<link type=\"text/css\" href=\"").append(layoutRoot.resolve("/css/main.min.css", true)).append("\" rel=\"stylesheet\">\n")
				.append("<script>\n")
				.append("function showMap() {\n")
				.append("  var r = document.getElementById('map').getBoundingClientRect();\n")
				.append("  glesSync.setValues(true, '").append(type).append("', Math.round(r.width), Math.round(r.height), Math.round(r.left), Math.round(r.top));\n")
				.append("}\n")
				.append("</script>\n")
				.append("</head>\n")
				.append("<body id=\"id_page_map\" class=\"")
				.append((fontSizeController != null ? fontSizeController.getBodyClass() : "fontSize_M") + " page_map body_" + Translator.getLanguage().toLowerCase())
				.append("\" onload=\"showMap()\" onunload=\"glesSync.hide()\">\n")
				.append("<div class=\"header_wrapper\"><a class=\"back_button\" href=\"javascript:jsGo.goBack()\"></a>")
				.append("<div class=\"page_title\">").append(Translator.translate("map.title")).append("</div></div>\n")
				.append("<div id=\"map\" class=\"map_wrapper\" data-type=\"").append(type).append("\"></div>\n")
				.append("</body>\n")
				.append("</html>\n");
		return new TextElement(result.toString(), provider);
	}
}
