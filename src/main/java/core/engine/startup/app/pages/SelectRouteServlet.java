package core.engine.startup.app.pages;

import app.broker.core.RoutableBroker;
import app.kml.feature.FeatureList;
import app.poi.servlet.AbstractPoiServlet;
import app.poi3.DefaultSearchProvider;
import app.poi3.SearchProvider;
import app.session.Registrar;
import portal.config.PathConfig;
import portal.config.PortalConfig;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Starts a route (/selectRoute?id=ROUTE, the start button of a downloaded route's page): the
 * route becomes the search context (PoiKeys.contextKey, the "started route" its page shows),
 * its points of interest go on the map and to the push finder, the map moves to the route,
 * and the player opens the route's page again.
 */
public class SelectRouteServlet extends AbstractPoiServlet {

    /** Index of a route's list of points of interest (as its page lists them). */
    public static final int poiListIndex = 2;

    @Override
    public SearchProvider createProvider(PortalConfig config, Registrar registry, PathConfig pathConfig,
            RoutableBroker criteriaSource, Locale applicationLocale, Map styleMap) {
        return new DefaultSearchProvider(config, registry, pathConfig, criteriaSource, applicationLocale, styleMap) {
            @Override
            public FeatureList getResultList() {
                return currentRequest.getFeatureListAt(poiListIndex);
            }
        };
    }

    @Override
    public String buildFallbackUrl(String id) {
        return "getInfoFoi?id=" + id + "&TS=" + new Date().getTime();
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public int getResultLimit() {
        return poiListIndex;
    }
}
