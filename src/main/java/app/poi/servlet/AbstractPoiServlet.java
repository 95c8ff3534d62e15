package app.poi.servlet;

import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;
import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.kml.feature.FeatureList;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.feature.TextProvider;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.KmlObject;
import app.map.camera.MapCameraControl;
import app.map.camera.MapKeys;
import app.poi.loader.ResultsLoader;
import app.poi3.PoiKeys;
import app.poi3.SearchProvider;
import app.thumb.render.StyleRenderTask;
import map.carto.MapBundle;
import portal.config.CategoryFilter;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.init.PortalCommandSink;
import portal.init.ReadyCheckTask;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Retrieves the results of a POI search and gives visual feedback.
 * <p>
 * For the requested id, the results are loaded into a search provider,
 * optionally pushed into the map layers, a url to show is built, and the map
 * camera is moved to the location of the requested id.
 */
public abstract class AbstractPoiServlet
    extends StyleRenderTask
{
  /**
   * When this is null, pushResults falls back to ResultsLoader.loadPoiOnce.
   */
  public ResultsLoader loader = null;

  /**
   * Loads the result of a query into the given context.
   * 
   * @param request
   *          the incoming request
   * @param config
   *          the current portal config, configured to hold the current search
   *          criteria and all services
   * @param context
   *          the search provider to load into
   * @param id
   *          the current query id
   */
  public void loadResults(ServletRequest request,
      PortalConfig config, SearchProvider context, String id)
  {
    // The request is available to overrides. The default load uses only the config and the id.
    context.load(config, id);
  }

  /**
   * Pushes search results into the background layer.
   * 
   */

  public void pushResults(
      PortalConfig config, SearchProvider context, String id)
  {
    Map mapGroup = (Map) getRegistrar().getAttribute(ParamKeys.mapGroupsKey);
    MapBundle mapBundle = (MapBundle) mapGroup.get(ParamKeys.mapBundleKey);

    CategoryFilter filter = (CategoryFilter) config
        .getAttribute(ParamKeys.categoryFilterKey);

    // A loader set on this servlet takes precedence. Otherwise the static one-time load is used.
    if (loader != null)
    {
      loader.loadPoi(config, mapBundle, id, context, true, filter
          .getShowOnMapFilter());
    }
    else
    {
      ResultsLoader.loadPoiOnce(config, mapBundle, id, context, true, filter
          .getShowOnMapFilter());
    }
  }

  /**
   * Override in derived classes to give computed behavior to this method
   * 
   * @return true when this servlet issues server-side push commands -- e.g.
   *         search results
   */
  public boolean shouldPush()
  {
    return true;
  }

  /**
   * Renders the url built by process, starts a ready check when the "ready"
   * parameter is set, and moves the map to the requested id.
   */
  @Override
  public void handleRequest(ServletRequest request, ServletResponse response)
      throws IOException
  {
    // process loads the results and builds the url before anything is rendered. The ready check
    // and the camera move come after rendering.
    super.renderNamed(request, response, process(request), false);

    PortalConfig config =
        (PortalConfig) getRegistrar().getAttribute(ParamKeys.defaultKey);

    String ready = request.getParameter("ready");
    // Any non-empty value of the ready parameter starts the check.
    if (ready != null && ready.length() > 0)
    {
      new ReadyCheckTask((PortalCommandSink) config
          .getAttribute(ParamKeys.commandSinkKey), config.getCache());
    }

    updateCurrentLocation(request);
  }

  /**
   * Derived classes override this method to produce a specific type of search
   * provider
   * 
   * @param config
   *          the current portal config
   * @param registry
   *          a registry from which additional setup parameters may be extracted
   *          for the provider
   * @param pathConfig
   *          the current path config
   * @param criteriaSource
   *          the broker holding searches related to the application
   * @param applicationLocale
   *          the current application locale
   * @param styleMap
   *          the current application style map
   * @return a new search provider
   */
  abstract public SearchProvider createProvider(
      PortalConfig config,
      Registrar registry, PathConfig pathConfig,
      RoutableBroker criteriaSource, Locale applicationLocale, Map styleMap);

  /**
   * Identify a location for the supplied criteria id, given a routable broker.
   * The default implementation simply looks up the corresponding metadata or
   * features in the broker, and extracts the bounding box.
   * 
   * @param brokerToQuery
   *          the broker to be queried
   * @param id
   *          the id of the object whose location is sought
   * @return the location, or null if none was found
   */

  public Geometry3D findLocation(RoutableBroker brokerToQuery, String id)
  {
    Geometry3D location = null;

    try
    {

      Metadata entry = brokerToQuery.lookup(id);
      // Metadata geometry is used only for open entries. Otherwise, or when it has none, the
      // bounds of the queried features are used.
      if (entry.isOpen())
      {
        location = entry.getGeometry();
      }
      if (location == null)
      {
        KmlObject features = brokerToQuery.query(id);
        if (features != null)
          location = features.getBounds();
      }
    }
    catch (BrokerException e)
    {
      // A broker failure is only logged. Whatever location was found before the failure, or null,
      // is returned.
      e.printStackTrace();
    }
    return location;
  }

  /**
   * Builds the url used when no url can be made from the base url and the
   * result list.
   * 
   * @return the fallback url
   */

  public abstract String buildFallbackUrl(String id);

  /**
   * Provides a base url for this servlet. Override to plug in new url sources
   * 
   * @return the base url, or null if none
   */
  public abstract String getBaseUrl();

  /**
   * Builds the url from the base url and the ids of the feature list at
   * getResultLimit(); otherwise falls back to buildFallbackUrl.
   */
  public String buildUrl(String id)
  {
    PortalConfig config = (PortalConfig) getRegistrar()
        .getAttribute(ParamKeys.defaultKey);
    Broker broker = config.getCriteriaSource();
    String root = getBaseUrl();
    int depth = getResultLimit();
    // A limit of -1 or a null base url skips the broker query entirely.
    if (root != null && depth != -1)
    {
      try
      {
        KmlDocument top = broker.query(id);
        FeatureList other = top.getFeatureListAt(depth);
        if (other != null && other.size() > 0)
        {
          TextProvider bound = other.getItem(0);
          if (bound != null)
          {
            String ids = bound.getLabel();
            if (other.size() > 1)
            {
              for (int i = 1; i < other.size(); ++i)
              {
                ids = ids
                    + "&id" + i + "=" + other.getItem(i).getLabel();
              }
            }
            // The first label is appended to the root directly, so the root must end where the
            // first id goes. With labels a, b and c this gives root + "a&id1=b&id2=c&TS=" + the
            // current time in milliseconds, so each url differs from the last.
            return root + ids + "&TS=" + new Date().getTime();
          }
        }
      }
      catch (BrokerException e)
      {

      }
    }
    // Reached when there is no base url, the limit is -1, the query fails, the list is empty or
    // null, or its first item is null.
    return buildFallbackUrl(id);
  }

  /**
   * Creates the search provider on first use, loads and pushes the results for
   * the requested id, and returns the url to show.
   * 
   * @param request
   *          the request to process
   * 
   */
  public String process(ServletRequest request)
  {

    Registrar registry = getRegistrar();
    PortalConfig config = (PortalConfig) registry
        .getAttribute(ParamKeys.defaultKey);

    SearchProvider provider =
        (SearchProvider) registry.getAttribute(PoiKeys.defaultKey);

    // The provider is built on the first request and stored in the registrar, so later requests on
    // the same registrar reuse it.
    if (provider == null)
    {
      PathConfig pathConfig = (PathConfig) config
          .getAttribute(ParamKeys.pathConfigKey);
      Locale applicationLocale = (Locale) registry
          .getAttribute(ParamKeys.localeKey);
      Map styleMap = (Map) registry.getAttribute(ParamKeys.styleMapKey);
      provider =
          createProvider(config, registry, pathConfig, config
              .getCriteriaSource(), applicationLocale, styleMap);
      registry.setAttribute(PoiKeys.defaultKey, provider);
    }

    
    // This is null when the request has no id parameter, and it is passed on unchanged.
    String id = request.getParameter("id");
    loadResults(request, config, provider, id);
    // Push runs after the load so the layers receive the results just loaded.
    if (shouldPush())
    {
      pushResults(config, provider, id);
    }
    return buildUrl(id);
  }

  /**
   * @return the index of the feature list whose ids go into the url, or -1 to
   *         use the fallback url
   */
  public abstract int getResultLimit();

  /**
   * Issues a server side command to the map context that will result in the
   * map context moving to place the supplied id in range for viewing on the
   * map. The default implementation uses findLocation.
   */

  public void updateCurrentLocation(ServletRequest request)
  {
    Registrar registry = getRegistrar();
    PortalConfig config = (PortalConfig) registry
        .getAttribute(ParamKeys.defaultKey);
    RoutableBroker brokerToQuery = config.getCriteriaSource();
    MapCameraControl camera = (MapCameraControl) registry
        .getAttribute(MapKeys.prefKey);
    // Without camera control the map is not moved. The page has already been rendered.
    if (camera == null)
      return;
    Geometry3D location = findLocation(brokerToQuery, request.getParameter("id"));
    // Set the viewport only when the box has width and height. A point or a flat box (minX equal
    // to maxX, or minY equal to maxY) would give an empty viewport, so the map pans to the min
    // corner instead.
    if ( location != null && location.getMaxX() != location.getMinX() && location.getMaxY() != location.getMinY())
    {
      camera.setViewport(location.getMinX(), location.getMinY(), location
          .getMaxX(), location.getMaxY());
    }
    else if (location != null)
    {
      camera.panBy(location.getMinX(), location.getMinY());
    }

  }

}
