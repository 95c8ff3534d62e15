/*
 * Sets up point-of-interest search in two phases. handle, run on a session event, parses the
 * comma-separated "POIsTopCatIds" value of the default configuration into the shared
 * PoiSearch.categoryIds and registers this object as a lifecycle of that configuration. activate,
 * the lifecycle callback, builds a PoiSearch from configuration and registrar values, adds its
 * broker to the registrar's multi broker and puts its request first in the configuration's request
 * list. Subclasses override onSearchReady, createRequestOptions and adjustFilter.
 */
package app.poi;

import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import app.broker.core.BrokerFactory;
import app.broker.core.MultiBroker;
import app.font2.Font;
import portal.init.PortalLoader;
import c.a.t.log.Logger;

import app.session.SessionEvent;
import app.session.SessionListener;
import app.session.Registrar;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Plugin which, on initialization, reads the POI top category ids from the default portal
 * configuration and, on each activation, sets up the POI search.
 * 
 */
public class PoiPlugin implements SessionListener, PortalConfig.Lifecycle {

    @Override
    public void activate(final PortalConfig config) throws PortalConfig.ConfigException {
        long start = System.currentTimeMillis();
        try {
            Registrar registrar = (Registrar) config.getAttribute(ParamKeys.registrarKey);
            Locale locale = (Locale) registrar.getAttribute(ParamKeys.localeKey);
            PathConfig pathConfig = (PathConfig) config.getAttribute(ParamKeys.pathConfigKey);
            final MultiBroker route = (MultiBroker) registrar.getAttribute(ParamKeys.brokerKey);
            // Float.valueOf throws on a missing or non-numeric "POIRequestRadius", so that key is
            // required.
            float requestRadius = Float.valueOf(config.getConfigValue("POIRequestRadius"));
            BrokerFactory options = createRequestOptions(config);
            final String filteredIds = config.getConfigValue("catIdsToAvoidInAroundMe");
            int[] categoryIds = null;
            // Ids in "catIdsToAvoidInAroundMe" become the request's exclusion filter, e.g. "3,7"
            // gives {3, 7}; tokens are not trimmed, so "3, 7" throws, and an absent value leaves
            // categoryIds null.
            if (filteredIds != null && filteredIds.length() > 0) {
                StringTokenizer t = new StringTokenizer(filteredIds, ",");
                categoryIds = new int[t.countTokens()];
                int i = 0;
                while(t.hasMoreTokens()) {
                    categoryIds[i++] = Integer.valueOf(t.nextToken());
                }
            }
            
            Font poiSource = config.getFeatureCollection();
            // The hook sees the raw source before PoiSearch wraps it in its category filter.
            poiSource = adjustFilter(poiSource);
            final PoiSearch search = new PoiSearch(pathConfig, poiSource, locale, options,
                                                   config.getCache(), 20, 5);
            registrar.setAttribute("POI_ISP", search);
            route.addBroker(search.getResults());
            // Subclasses get the search after its broker is routed but before its request is
            // queued.
            onSearchReady(config, registrar, requestRadius, search);

            Vector v = (Vector) config.getAttribute(ParamKeys.requestsKey);
            if (v != null) {
                // Index 0 puts the POI request ahead of any requests already listed.
                v.insertElementAt(search.createRequest(requestRadius, -1, categoryIds), 0);
            }

        } catch (PortalLoader.PortalLoadException ple) {
            // Loader failures from createRequestOptions become configuration errors, and the
            // timing log is then skipped.
            throw new PortalConfig.ConfigException(ple);
        }
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log("POI lastInit in : " + (System.currentTimeMillis() - start) + " ms", 2);
        }
    }

    /**
     * Empty hook for subclasses that need the finished search and radius.
     */
    public void onSearchReady(PortalConfig config, Registrar registrar, float requestRadius, PoiSearch search) {
    }

    @Override
    public void handle(final SessionEvent context) {
        long start = System.currentTimeMillis();
        Registrar registrar = context.getStore();
        PortalConfig config = (PortalConfig) registrar.getAttribute(ParamKeys.defaultKey);
        // get and store Pois top cat ids
        String poiTopCatIds = config.getConfigValue("POIsTopCatIds");
        // categoryIds is static, so each session event overwrites it for every PoiSearch; an
        // absent or empty value leaves the previous array, or null, in place.
        if (poiTopCatIds != null && poiTopCatIds.length() > 0) {
            StringTokenizer t = new StringTokenizer(poiTopCatIds, ",");
            PoiSearch.categoryIds  = new int[t.countTokens()];
            int i = 0;
            while(t.hasMoreTokens()) {
                PoiSearch.categoryIds[i++] = Integer.parseInt(t.nextToken());
            }
        }
        config.addLifecycle(this);
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log("POI init in : " + (System.currentTimeMillis() - start) + " ms", 2);
        }
    }

    /**
     * Supplies the broker factory for the search; a null return makes PoiSearch fall back to a
     * file cache factory.
     */
    public BrokerFactory createRequestOptions(final PortalConfig config) throws PortalLoader.PortalLoadException {
        throw null;
    }
    
    /**
     * Hook to adjust the POI source before the search is built.
     * 
     * @param poiSource
     */
    public Font adjustFilter(Font poiSource) {
        return poiSource;
    }

}
