/*
 * Resolves a home page URL from a KML document and a font table, hands it to the subclass through
 * openPage, and returns an empty page. The page name comes from the feature that the first target
 * id's coverage points to. If that feature is missing or empty, the name falls back to
 * "getHomePage".
 */
package c.a.a.page;

import app.broker.Provider;
import app.font2.Coverage;
import app.font2.Table;
import app.kml.feature.Feature;
import app.kml.feature.KmlDocument;
import app.map.render.RequestBase;
import app.map.render.RequestUrlBuilder;
import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.TextElement;

public abstract class HomePageStyle extends RequestUrlBuilder {

	public abstract void openPage (String url);
	
	@SuppressWarnings("unchecked")
	@Override
	public StyleToken style (Provider provider, StyleSource.ResourceMarker marker) {
		KmlDocument kml = (KmlDocument)provider;
		ObjectCollection table = (ObjectCollection)marker;
		
		Table basicTable = (Table)table.find(Table.class);
		int[] ids = basicTable.getTargetIds();
		// With no target ids yet, no URL is opened and null is returned.
		if (ids == null) {
			// Le moment n'est pas opportun
			return null;
		}
		// Allons z'y pour la page d'accueil en supposant que ids[0] a le droit d'y accéder
		Coverage homePage = basicTable.findCoverage(ids[0], 1);
		String detectedName = null;
		Feature homePageFeature;
		// The coverage format is used as a feature id; a missing coverage, a missing feature or
		// empty text all lead to the fallback name.
		if (homePage != null && (homePageFeature = kml.getFeatureById(homePage.getFormat())) != null && (homePageFeature.getText() != null && homePageFeature.getText().length() != 0)) {
			detectedName = homePageFeature.getText();
		}
		String url = buildUrl (kml, table, detectedName != null && detectedName.length() != 0 ? detectedName : "getHomePage");
		openPage (url);
		return buildPage (null, null, provider, marker);
	}
	
	/**
	 * Ignores waitPage and options and returns an empty text element; subclasses can override it.
	 */
	public StyleToken buildPage (String waitPage, RequestBase.Options options, Provider provider, StyleSource.ResourceMarker marker) {
		return new TextElement ("", provider) ;
	}

}
