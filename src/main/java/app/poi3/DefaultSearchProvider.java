/*
 * Caches one loaded request and a forwarding broker built over it, and points a background push
 * finder at the ids found for it. load queries the source only when the requested id differs from
 * the cached one. It then publishes the request name and broker as config attributes and starts
 * the finder thread if that thread is not running. createFinder runs from the constructor and
 * stores the finder and its unstarted thread as config attributes, which load later reads to start
 * the thread. reset drops the cache and suspends the finder.
 */
package app.poi3;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.broker.core.ForwardingBroker;
import app.broker.core.LanguageRegistry;
import app.broker.core.RoutableBroker;
import app.kml.feature.FeatureIterator;
import app.kml.feature.FeatureList;
import app.kml.feature.KmlDocument;
import app.push.PushConstants;
import app.push.PushManager;
import app.push.PushManagerFactory;
import app.session.Registrar;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.init.PortalCommandSink;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultSearchProvider
    implements SearchProvider
{
  public KmlDocument currentRequest = null;
  public RoutableBroker currentResult = null;

  /**
   * Broker that load queries for the document matching an id.
   */
  public RoutableBroker sourceFactory = null;

  public PushManager finder = null;
  /**
   * The constructor's config, which reset uses to clear the published attributes.
   */
  public PortalConfig searchContext = null;
  public Locale locale;

  public DefaultSearchProvider(PortalConfig portalConfig, Registrar registry,
      PathConfig pathConfig, RoutableBroker criteriaSource,
      Locale applicationLocale, Map styleMap)
  {
    super();
    this.locale = applicationLocale;
    sourceFactory = criteriaSource;
    finder = createFinder(portalConfig, pathConfig, applicationLocale, styleMap);
    searchContext = portalConfig;
  }

  @Override
  public RoutableBroker getResult()
  {
    return currentResult;
  }

  @Override
  public void load(PortalConfig portalConfig, String id)
  {
    // A repeated id keeps the cached request and broker, and only the finder-thread check below
    // runs.
    if (currentRequest == null
        || (currentRequest != null && !currentRequest.getName2()
            .equals(id)))
    {
      // Clearing first means a failed or empty query leaves no stale request or broker behind.
      currentRequest = null;
      currentResult = null;

      try
      {
        currentRequest = sourceFactory.query(id);

        if (currentRequest != null)
        {

          // The registry gets the upper-cased language code, for example "de" becomes "DE".
          // Locale.US keeps the conversion independent of the default locale.
          currentResult = new ForwardingBroker(createIndex(portalConfig),
              null, new LanguageRegistry(locale.getLanguage()
                  .toUpperCase(Locale.US)));

          if (finder != null)
          {
            // The filter is replaced while the finder is suspended, and the finder is resumed
            // afterwards.
            finder.suspend();
            finder.setFilter(getFoundIds());
            finder.resume();
          }

          portalConfig.setAttribute(PoiKeys.contextKey, currentRequest
              .getName2());
          portalConfig.setAttribute(PoiKeys.resultKey, currentResult);
        }
      }
      catch (BrokerException e)
      {
        e.printStackTrace();
      }
    }
    // This runs on every load, whether or not the id changed. The thread is the one createFinder
    // stored, and it is started only when it is not already alive.
    Thread finderThread = (PortalConfig.ConfigThread) portalConfig
        .getAttribute(PushConstants.secondSetting);
    if (finderThread != null && !finderThread.isAlive())
    {
      finderThread.start();
    }
  }

  @Override
  public String getCurrentId()
  {
    // Returns null until a request has loaded successfully.
    return currentRequest != null ? currentRequest.getName2() : null;
  }

  @Override
  public void reset()
  {
    currentRequest = null;
    currentResult = null;
    searchContext.setAttribute(PoiKeys.contextKey, null);
    searchContext.setAttribute(PoiKeys.resultKey, null);
    if (finder != null)
      finder.suspend();
  }

 
  public Broker createIndex(PortalConfig portalConfig)
  {
    return new PoiDataSource(currentRequest, portalConfig.getCriteriaSource());
  }

  public List getFoundIds()
  {
    // Returns an empty list when there is no result list or it is empty. Otherwise the current
    // request name comes first, then each feature, so two features give three entries.
    List result = new ArrayList();
    FeatureList list = getResultList();
    if (list != null && list.size() != 0)
    {
      result.add(currentRequest.getName2());
      for (FeatureIterator iter = list.iterator(); iter.hasNext();)
      {
        result.add(iter.next());
      }
    }
    return result;
  }

  // This class has no result list of its own.
  public FeatureList getResultList()
  {
    throw null;
  }
  

  public static PushManager createFinder(PortalConfig portalConfig,
      PathConfig pathConfig, Locale applicationLocale, Map styleMap)
  {
    PushManagerFactory finderFactory = (PushManagerFactory) portalConfig
        .getAttribute(PushConstants.thirdSetting);
    // Without a factory no finder exists, and load and reset skip all finder calls.
    if (finderFactory == null)
      return null;

    // Integer.valueOf throws NumberFormatException when the interval setting is missing or not
    // numeric.
    int interval = Integer.valueOf(
        portalConfig.getConfigValue("searchIntervalForPushInMs")).intValue();
    String targetName = portalConfig.getConfigValue("URLToShowIFoi");
    String nearVal = portalConfig.getConfigValue("maxDistanceToSnap");
    // The snap distance defaults to Float.MAX_VALUE when the setting is absent or empty; "25.5"
    // would give 25.5f.
    float nearness = Float.MAX_VALUE;
    if (nearVal != null && nearVal.length() > 0)
    {
      nearness = Float.valueOf(nearVal).floatValue();
    }
    PortalCommandSink cmdSink = (PortalCommandSink) portalConfig
        .getAttribute(ParamKeys.commandSinkKey);
    PushManager finder = finderFactory.create(pathConfig, null,
        (PushManager.RequestFactory) portalConfig
            .getAttribute(PushConstants.fourthSetting), interval, portalConfig
            .getMapContextBase(), nearness, targetName, styleMap, 4000,
        cmdSink);
    // The thread is registered and stored but not started here; load starts it.
    PortalConfig.ConfigThread finderThread = new PortalConfig.ConfigThread(finder, "POIFinder");
    portalConfig.registerThread(finderThread);
    portalConfig.setAttribute(PushConstants.secondSetting, finderThread);
    portalConfig.setAttribute(PushConstants.firstSetting, finder);
    return finder;
  }
}
