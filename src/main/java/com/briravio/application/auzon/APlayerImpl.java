/*
 * Runs an Android activity that hosts a WebView player and configures the local web server serving
 * its pages. `configureServer` builds a `Layout` of attributes, session listeners, servlet groups
 * and path labels, then stores it in `params.layout`. Static shared objects (routes downloader,
 * visited-content store, scroll cache) are exposed to page JavaScript by `registerJsInterfaces`.
 * Session listeners also put them in the server `Registrar`, so page scripts and server code use
 * the same instances. `onResume` re-binds the downloader and duration resolver to the current
 * activity. JavaScript video requests resolve a media path, then start a video activity for a
 * result that `onActivityResult` handles.
 */
package com.briravio.application.auzon;

import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cc.midevia.virtualVisitCube.VirtualVisitCubeStyler;
import com.briravio.android.APlayer;
import com.briravio.android.APlayerSDK17;
import com.briravio.android.APlayerSDK26;
import com.briravio.android.gles.GlesMapRenderer;
import com.briravio.android.video.LectureVideo;
import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;
import com.briravio.application.limousin.routesDL.routeRemoveDialog.RouteRemoveDialog;
import app.camera.AppConfig;
import app.camera.LocalPortChecker;
import app.camera.LocationSource;
import app.camera.ServiceInstaller;
import app.augmented.style.AugmentedPictureStyle;
import app.bigimages.style.BigImagesStyle;
import app.nav.IntentStyle;
import c.a.a.launch.PlayerLaunchStyle;
import app.media.DurationSource;
import app.media.MediaConstants;
import app.media.MediaDurationResolver;
import c.a.a.orientation.OrientationStyle;
import app.gl.view.GlesFrameLayout;
import c.a.a.page.JsNavigationHandler;
import c.a.a.page.JsNavigationServlet;
import c.a.a.page.PageRefreshServlet;
import c.a.a.silhouette.SilhouettePictureStyle;
import app.geo.transform.MercatorGeoTransformer;
import app.geo.transform.SphericalMercatorGpsTransformer;
import app.map.render.RequestUrlBuilder;
import map.carto.init.CartoFinalInit;
import map.carto.init.CartoParametrizer;
import app.photo.PhotoCallback;
import app.photo.PhotoKeys;
import app.photo.handler.PhotoRequestHandler;
import app.poi.PoiPlugin;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;
import portal.ids.IdGenerator;
import app.broker.core.BrokerFactory;
import app.cache.zip.ZipCacheFactory;
import app.feed.model.SynchronizedIfoisReader;
import app.resource.ResourceRoot;
import app.resource.file.RootPair;
import app.editor.base.AbstractSearchController;
import app.ui.resource.AbstractResources;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.map.camera.MapKeys;
import app.player.result.PlayerResultTask;
import app.poi.scroll.ScrollPositionCache;
import app.poi.scroll.ScrollTags;
import cache.RequestParams;
import app.web.engine.Server;
import app.web.engine.ConfigurationException;
import c.a.t.server.RequestHandler;
import c.a.t.server.impl.SocketRequestHandler;
import c.a.t.model.Group;
import c.a.t.model.Label;
import c.a.t.model.Layout;
import c.a.t.model.NameValue;
import app.startup.DistanceInfoServlet;
import app.startup.ImageRenderServlet;
import app.startup.MapPageServlet;
import app.startup.PageInitializer;
import app.media.unzip.ZipRouteProvider;
import app.startup.config.BaseAppConfig;
import app.startup.routes.RouteHelperInstaller;
import app.startup.layers.BaseLayerInitializer;
import core.engine.startup.app.pages.HomePageServlet;
import core.engine.startup.app.pages.InfoFoiServlet;
import core.engine.startup.app.pages.QuizzAnswerServlet;
import core.engine.startup.app.pages.SelectRouteServlet;
import app.game.dragdrop.MapPageStyle;
import app.routes.download.RoutesDownloadPlugin;
import app.routes.download.RoutesDownloader;
import app.routes.download.AbstractRouteDownloadManager;
import app.thumb.compute.ThumbnailListener;
import app.thumb.compute.ThumbnailWorkerApi;
import app.visited.VisitedStore;
import app.visited.VisitedStoreKeys;
import app.visited.memory.InMemoryVisitedStore;
import app.session.Registrar;
import app.session.SessionEvent;
import app.session.SessionListener;
import app.startup.HistoryInitializer;
import app.servlet.ServletResponse;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses must supply the map ids, app version, icon id, base download URL and alternate video
 * activity. The style classes built in `createPageFactory` call back into this instance through
 * the implemented interfaces.
 */
public abstract class APlayerImpl extends APlayerSDK26 implements IntentStyle.ActivityProvider,
    OrientationStyle.OrientationTarget, AugmentedPictureStyle.Host, SilhouettePictureStyle.SilhouetteTarget, PlayerLaunchStyle.LaunchTarget,
    VirtualVisitCubeStyler.IVirtualVisitCubeClassProvider, BigImagesStyle.Host {
    /**
     * Shared across instances and created eagerly. `getOrCreateCache` only calls `createCache` if
     * this field has been set to null.
     */
    public static ThumbnailWorkerApi sessionCache = new ZipRouteProvider();
    /**
     * Stays null until `registerJsInterfaces` assigns a `MediaDurationResolver`. `onResume` casts
     * and uses it, so that registration must come first.
     */
    public static DurationSource visitBridge = null;
    public static ScrollPositionCache scrollManager = new ScrollPositionCache() {
        @Override
        @JavascriptInterface
        public void setScrollToForParent(String context, String yValue, float yLocal) {
            super.setScrollToForParent(context, yValue, yLocal);
        }
    };
    public static VisitedStore contentVisitTracker = new InMemoryVisitedStore() {
        @Override
        @JavascriptInterface
        public void addContentVisited(String contentId) {
            super.addContentVisited(contentId);
        }

        @Override
        @JavascriptInterface
        public boolean isContentVisited(String contentId) {
            return super.isContentVisited(contentId);
        }
    };
    /**
     * Written by `AbstractMapPage.createLoader`. `playVideoWithSubtitle` reads it to find the
     * resource provider when a subtitle is given.
     */
    public static PortalConfig pageContext = null;
    /**
     * Taken from `IdGenerator` once at class load. `onActivityResult` uses it to tell gallery
     * results apart from video results.
     */
    public static final int galleryRequestCode = IdGenerator.nextId();
    /**
     * The four view coordinates use -1 as "no stored view". `forceViewOnTwoPointsWithBestDetails`
     * in the renderer writes them, and `initMapCenter` reads them back.
     */
    public static float viewX1 = -1;
    public static float viewY1 = -1;
    public static float viewX2 = -1;
    public static float viewY2 = -1;
    /**
     * Per-instance, unlike the static bridges. It is exposed to JavaScript as `jsSoundPlayers`,
     * and its list grows on demand.
     */
    public JsSoundPlayers soundPlayers = new JsSoundPlayers();
    public static RoutesDownloader routesDownloader = new AbstractRouteDownloadManager() {
        @Override
        public String getJsUrl() {
            return null;
        }

        @Override
        public String getRouteUrlPrefix() {
            return "getInfoFoi?id=";
        }

        @Override
        @JavascriptInterface
        public String getDownloadProgressMega(String routevpath) {
            return super.getDownloadProgressMega(routevpath);
        }

        @Override
        @JavascriptInterface
        public String getDownloadProgressPercent(String vpath) {
            return super.getDownloadProgressPercent(vpath);
        }

        @Override
        @JavascriptInterface
        public void startDownload(final String routevpath, final String routeName) {
            super.startDownload(routevpath, routeName);
        }

        @Override
        @JavascriptInterface
        public boolean isRouteDownloaded(String routevpath) {
            return super.isRouteDownloaded(routevpath);
        }
    };
    /**
     * These static accessors only forward to shared `APlayer` fields, and several names reach the
     * same object. For example, `getVideoStorage`, `getSubtitleStorage`, `getLectureStorage`,
     * `getWithSubtitleVideoStorage` and `getSettings` all return `APlayer.settings`.
     */
    public static AppConfig getWithSubtitleVideoStorage() {
        return APlayer.settings;
    }

    public static AppConfig getSubtitleStorage() {
        return APlayer.settings;
    }

    public static AppConfig getLectureStorage() {
        return APlayer.settings;
    }

    /**
     * Returns the video request code. Subtitle playback therefore reports back under the same code
     * as plain video, and `onActivityResult` runs the same branch for both.
     */
    public static int getSubtitleRequestCode() {
        return APlayer.videoRequestCode;
    }

    /**
     * Every `RootPair` accessor returns `APlayer.assetResolver`. Path and URI resolution therefore
     * both go through its primary root.
     */
    public static RootPair getVideoPlayerRegistry() {
        return APlayer.assetResolver;
    }

    public static RootPair getVideoPathResolver() {
        return APlayer.assetResolver;
    }

    public static int getGalleryRequestCode() {
        return galleryRequestCode;
    }

    public static RootPair getVideoUriResolver() {
        return APlayer.assetResolver;
    }

    public static AppConfig getVideoStorage() {
        return APlayer.settings;
    }

    public static APlayer.PlaybackSuspender getStreamTracker() {
        return APlayer.playbackTracker;
    }

    public static int getVideoRequestCode() {
        return APlayer.videoRequestCode;
    }

    /**
     * Assigns the shared flag and returns the value just assigned.
     */
    public static boolean setResumeAfterVideo(boolean sResumeAfterVideo) {
        return APlayer.resumeEnabled = sResumeAfterVideo;
    }

    /**
     * The three WebView accessors return the same `webView` field of the given instance.
     */
    public static WebView getWebViewForToast(APlayerImpl _this) {
        return _this.webView;
    }

    public static WebView getWebViewHandler(APlayerImpl _this) {
        return _this.webView;
    }

    public static WebView getWebViewPoster(APlayerImpl _this) {
        return _this.webView;
    }

    public static APlayer.SubscriptionHolder getNavigationBus() {
        return APlayer.subscriptionHolder;
    }

    public static PhotoCallback getGalleryBridgeOf(APlayerImpl _this) {
        return _this.galleryBridge;
    }

    /**
     * Returns the last page URL. The route-remove listener reloads this URL after a route is
     * deleted.
     */
    public static String getCurrentUrlOf(APlayerImpl _this) {
        return _this.getLastPageUrl();
    }

    /**
     * Holds the server created in `getState`. It stays whatever was last stored until
     * `createServer` runs and `setSessionStore` replaces it.
     */
    public static RequestHandler getSessionStore() {
        return APlayer.requestQueue;
    }

    /**
     * Returns the remote-data directory from the app config. `RoutesDownloadPlugin` uses it as the
     * download root.
     */
    public static String getRootDirOf(APlayerImpl _this) {
        return _this.getConfig().getAppRemoteData();
    }

    public static AppConfig getSettings() {
        return APlayer.settings;
    }

    public static WebView getWebViewForRoutes(APlayerImpl _this) {
        return _this.webView;
    }

    public static UrlHistory getNavigationHistory() {
        return APlayer.history;
    }

    /**
     * Goes through `getOrCreateCache`, so callers share the single static cache.
     */
    public static ThumbnailWorkerApi getCacheOf(APlayerImpl _this) {
        return _this.getOrCreateCache();
    }

    /**
     * Assigns the shared request queue and returns it. It is called from the server factory in
     * `getState`.
     */
    public static RequestHandler setSessionStore(RequestHandler sessionStore) {
        return APlayer.requestQueue = sessionStore;
    }

    public static float getViewX1() {
        return viewX1;
    }

    /**
     * Each setter writes the static field and returns the value written.
     */
    public static float setViewX1(float viewX1) {
        return APlayerImpl.viewX1 = viewX1;
    }

    public static float getViewY1() {
        return viewY1;
    }

    public static float setViewY1(float viewY1) {
        return APlayerImpl.viewY1 = viewY1;
    }

    public static float getViewX2() {
        return viewX2;
    }

    public static float setViewX2(float viewX2) {
        return APlayerImpl.viewX2 = viewX2;
    }

    public static float getViewY2() {
        return viewY2;
    }

    public static float setViewY2(float viewY2) {
        return APlayerImpl.viewY2 = viewY2;
    }

    public static RootPair getSubtitleRegistry() {
        return APlayer.assetResolver;
    }

    public static RootPair getSubtitleVideoPathResolver() {
        return APlayer.assetResolver;
    }

    public static RootPair getSubtitleVideoUriResolver() {
        return APlayer.assetResolver;
    }

    public static RootPair getSubtitleTrackUriResolver() {
        return APlayer.assetResolver;
    }

    @Override
    public Class<?> getVideoActivityClass() {
        return LectureVideo.class;
    }

    @Override
    public GlesFrameLayout createOverlayView() {
        return null;
    }

    @Override
    public void exitApp() {
        // Downloads are cancelled before the base class exits because the downloader is static and
        // outlives this activity.
        routesDownloader.cancelAll();
        super.exitApp();
    }

    @Override
    public GlesMapRenderer createMapRenderer() {
        // `mapIds` is read from the subclass once, when the renderer is created. Later changes to
        // `getMapIds` do not reach an existing renderer.
        return new GlesMapRenderer() {
            public String[] mapIds = getMapIds();

            @Override
            public void forceViewOnTwoPointsWithBestDetails(float x1, float y1, float x2, float y2) {
                setViewX1(x1);
                setViewY1(y1);
                setViewX2(x2);
                setViewY2(y2);
                super.forceViewOnTwoPointsWithBestDetails(x1, y1, x2, y2);
            }


            @Override
            public List<String> getMapIHMIds() {
                // `Arrays.asList` returns a fixed-size list backed by `mapIds`, so callers cannot
                // add or remove ids.
                return Arrays.asList(mapIds);
            }

            @Override
            public void initMapCenter(AppConfig settings) {
                // a view stored by a previous forceViewOnTwoPointsWithBestDetails call wins
                if (getViewX1() == -1 && getViewY1() == -1)
                    super.initMapCenter(settings);
                else
                    forceViewOnTwoPointsWithBestDetails(getViewX1(), getViewY1(), getViewX2(), getViewY2(), _width, _height, true);
            }
        };
    }

    @Override
    public void stopAndReleaseSound() {
        // Stops and releases each non-null player, leaving the list entries in place.
        for (APlayer.JsSoundPlayer s : soundPlayers.players) {
            if (s != null) {
                s.stop();
                s.release();
            }
        }
    }

    @Override
    public void registerJsInterfaces() {
        super.registerJsInterfaces();
        // The second argument is the global object name page scripts use. Renaming one breaks
        // every page that calls it.
        webView.addJavascriptInterface(routesDownloader, "routesDownloadManager");
        webView.addJavascriptInterface(routeRemoveDialog, "routeRemoveDialog");
        webView.addJavascriptInterface(contentVisitTracker, "ifoiVisitKnower");
        webView.addJavascriptInterface(scrollManager, "scrollToManager");
        webView.addJavascriptInterface(soundPlayers, "jsSoundPlayers");

        // Creates a new resolver on each registration, replacing the static shared by all
        // instances.
        visitBridge = new MediaDurationResolver(this);
        subscriptionHolder.setSubscription(this);
    }

    @Override
    public void releaseSoundPlayer() {
        // Only pauses players, unlike `stopAndReleaseSound`. Both video methods call this before
        // launching playback.
        for (APlayer.JsSoundPlayer s : soundPlayers.players) {
            if (s != null) {
                s.pause();
            }
        }
    }

    @Override
    public SessionListener createSessionPlugin() {
        return new VibrationFeature(this);
    }

    public ServiceInstaller createDefaultNavigator() {
        return new ServiceInstaller();
    }

    public AbstractResources createPageFactory(final RequestUrlBuilder createRootCallback) {
        // Each layer factory returns a style bound to this activity through one of the interfaces
        // it implements. The bubble layer is the builder passed in by
        // `AbstractMapPage.createLoader`.
        return new BaseAppConfig() {

            @Override
            public StyleSource createMarkerLayer() {
                return new AugmentedPictureStyle(APlayerImpl.this, getAppVersion());
            }

            @Override
            public RequestUrlBuilder createBubbleLayer() {
                return createRootCallback;
            }

            @Override
            public StyleSource createCircleLayer() {
                return new SilhouettePictureStyle(APlayerImpl.this, getAppVersion());
            }

            @Override
            public StyleSource createRouteLayer() {
                return new BigImagesStyle(APlayerImpl.this, 5);
            }

            @Override
            public StyleSource createIconLayer() {
                return new VirtualVisitCubeStyler(APlayerImpl.this, -1, -1);
            }

            @Override
            public StyleSource createTextLayer() {
                return new IntentStyle(APlayerImpl.this);
            }

            @Override
            public StyleSource createPolylineLayer() {
                return new OrientationStyle(APlayerImpl.this);
            }

            @Override
            public StyleSource createPolygonLayer() {
                return new PlayerLaunchStyle(APlayerImpl.this);
            }

        };
    }

    public RouteHelperInstaller createLoader() {
        return new RouteHelperInstaller();
    }

    public ThumbnailWorkerApi createCache() {
        // Only reached from `getOrCreateCache` when `sessionCache` is null.
        return new ZipRouteProvider();
    }

    public AbstractSearchController createMediaReader(RootPair rootPair) {
        // Added to the server elements in `configureServer` with `APlayer.assetResolver` as its
        // root pair.
        return new PackageHashFeature(this, rootPair);
    }

    /**
     * Launched by `playVideo` when `videoStorage` is below `compatibility`.
     */
    public abstract Class<?> getAlternateVideoClass();

    abstract public int getAppIconId();

    abstract public String[] getMapIds();

    abstract public String getBaseDownloadUrl();

    /**
     * Passed to the picture styles and to the routes downloader.
     */
    abstract public String getAppVersion();

    @Override
    public boolean usesJsFontChange() {
        return true;
    }

    public final ThumbnailWorkerApi getOrCreateCache() {
        // Creates the cache on first use and stores it in the static field, so later calls return
        // that same object.
        return sessionCache == null ? (sessionCache = createCache()) : sessionCache;
    }

    @Override
    public LocalPortChecker getState() {
        // The server factory stores the created `SocketRequestHandler` as the shared session
        // store. This lets `getSessionStore` reach it, for example from `routeRemoveDialog.doIt`.
        LocalPortChecker params = new LocalPortChecker(getConfig().getDefaultPort()) {
            @Override
            public Server createServer(RequestParams settings, SessionListener[] plugins) throws ConfigurationException {
                SocketRequestHandler server = new SocketRequestHandler(settings, plugins);
                setSessionStore(server);
                return server;
            }
        };
        // Returns null when `initMapSession` rejects the parameters.
        if (initMapSession(params))
            return params;
        else
            return null;
    }

    @Override
    public LocationSource.Transformers createSessionCallback() {
        // Pairs the spherical Mercator GPS transformer with the Mercator geo transformer for
        // position and map conversions.
        LocationSource.Transformers transformers = new LocationSource.Transformers();
        transformers.positionTransformer = new SphericalMercatorGpsTransformer();
        transformers.geoTransformer = new MercatorGeoTransformer();
        return transformers;
    }

    @Override
    public synchronized void initMapView() {
        super.initMapView();
    }

    @Override
    public String resolveTargetUrl(String id) {
        // For example, id `42` becomes `getInfoFoi?id=42&target=1`, which the `getInfoFoi` servlet
        // serves.
        return "getInfoFoi?id=" + id + "&target=1";
    }

    @Override
    public boolean isHomePageUrl(String url) {
        // Tested by substring, so a full URL with the host, path and extra parameters around
        // `getInfoFoi?id=10-homepage` still matches.
        return url.contains("getInfoFoi?id=" + "10-homepage");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A return from video playback calls the page's `pv()` JavaScript function.
        if (requestCode == APlayer.videoRequestCode) {
            webView.loadUrl("javascript:pv();");
        } else if (requestCode == galleryRequestCode) {
            // On a gallery return, the newest history entry is dropped before going back. The size
            // check keeps the index from becoming -1; with three entries, index 2 is removed. The
            // base handler runs after either branch.
            if (APlayer.history.size() >= 1) {
                APlayer.history.removeUrl(
                    APlayer.history.getUrl(APlayer.history.size() - 1), 1);
            }
            APlayer.pageChanger.goBack();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After base creation, the keyguard is disabled through a `KeyguardLock` tagged with the
        // package name.
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock(getPackageName());
        kl.disableKeyguard();
    }

    @Override
    public void onDestroy() {
        // Cancels any running route downloads before the base class destroys the activity.
        routesDownloader.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static downloader outlives activity instances, so each resume points it at this
        // activity and its `webView`, history and `handler`. This runs after `super.onResume`.
        routesDownloader.setContext(this);
        routesDownloader.setWebView(webView);
        routesDownloader.setListener(history);
        routesDownloader.setHandler(handler);
        ((MediaDurationResolver) visitBridge).setContext(this);
        subscriptionHolder.setSubscription(this);
    }

    /** The routes downloader reloads a route's page through the history, which exists once this plugin is activated. */
    @Override
    public SessionListener createHistoryPlugin() {
        // The base plugin must be a `HistoryInitializer` for the cast to hold. The wrapper
        // delegates activation first, then hands the now-available history to the downloader.
        final HistoryInitializer plugin = (HistoryInitializer) super.createHistoryPlugin();
        return new HistoryInitializer() {
            @Override
            public void activate(PortalConfig config) {
                plugin.activate(config);
                routesDownloader.setListener(history);
            }
        };
    }

    @Override
    public String getIfoiFactoryClassName() {
        // Returns a class name rather than an instance.
        return SynchronizedIfoisReader.class.getName();
    }

    @Override
    public void configureServer(RequestParams params) {
        // The layout has four parts: attributes, session-listener elements in the order added,
        // groups mapping servlet names to class names, and labels mapping URL paths to group
        // names. A label's title must equal a group name to reach that servlet.
        Layout layout = new Layout();

        // attributes
        layout.attributes = new Vector<NameValue>();
        NameValue nv = null;
        nv = new NameValue();
        // Relative URL used as the error fallback. It is served by the `getHomePage` group below.
        nv.name = "URLToGoWhenError";
        nv.value = "./getHomePage";
        layout.attributes.add(nv);
        nv = new NameValue();
        nv.name = "URLToShowIFoi";
        // URL template in which `#ID` marks where an id is placed. It goes through the `go`
        // navigation handler to `getInfoFoi`.
        nv.value = "go?url=getInfoFoi&id=#ID";
        layout.attributes.add(nv);

        // elements

        Vector<SessionListener> elements = layout.elements = new Vector<SessionListener>();
        // Elements are added in a fixed order: navigator, media reader, carto setup, POI, page
        // init, base layers, final carto init, then the app-specific listeners.
        elements.add(createDefaultNavigator());
        elements.add(createMediaReader(APlayer.assetResolver));
        elements.add(new CartoParametrizer());
        elements.add(new PoiPlugin() {
            @Override
            public BrokerFactory createRequestOptions(final PortalConfig config) {
                // Uses a zip cache factory only when the configured base prefix is an archive.
                // Otherwise it returns null.
                String prefix = ((PathConfig) config.getAttribute(ParamKeys.pathConfigKey)).getBasePrefix();
                if (ZipCacheFactory.isArchive(prefix))
                    return new ZipCacheFactory();
                return null;
            }
        });
        elements.add(new PageInitializer());
        elements.add(new BaseLayerInitializer() {
            @Override
            public StyleSource createLayers() {
                return new MapPageStyle();
            }
        });
        elements.add(new CartoFinalInit());
        elements.add(new PlayerResultTask() {
            @Override
            public APlayer.SubscriptionProvider buildResult(Registrar registrar) {
                // Hands the server the shared navigation subscription holder.
                return getNavigationBus();
            }
        });
        elements.add(new SessionListener() {
            @Override
            public void handle(SessionEvent event) {
                // Publishes the shared JavaScript-facing objects into the registrar, so server
                // code reaches the instances pages use. The strip parameters are added through the
                // static `UrlHistoryUtils` each time this listener runs.
                Registrar registrar = event.getStore();
                registrar.setAttribute(PhotoKeys.listenerKey, getGalleryBridgeOf(APlayerImpl.this));
                registrar.setAttribute(VisitedStoreKeys.storeKeyName,
                    contentVisitTracker);
                registrar.setAttribute(MediaConstants.namePrefix, visitBridge);
                registrar.setAttribute(ScrollTags.tag, scrollManager);
                UrlHistoryUtils.addStripParam("from");
                UrlHistoryUtils.addStripParam("vpos");
            }
        });
        elements.add(new SessionListener() {
            @Override
            public void handle(SessionEvent event) {
                Registrar registrar = event.getStore();
                // Registers the activity itself under the map preference key.
                registrar.setAttribute(MapKeys.prefKey, APlayerImpl.this);
            }
        });
        elements.add(new RoutesDownloadPlugin() {
            @Override
            public IRoutesDownloadManager createManager(Registrar registrar) {
                // Queue and done directories sit under the config dir. For example, with conf dir
                // `/data/conf` and separator `/`, they become `/data/conf/routes2beDL/` and
                // `/data/conf/routesDLed/`.
                PathConfig chartoIn = (PathConfig) ((PortalConfig) registrar.getAttribute(ParamKeys.portalConfigKey)).getAttribute(ParamKeys.pathConfigKey);
                String sbeDLPath = chartoIn.getConfDir() + File.separator + "routes2beDL"
                    + File.separator;
                String sDLedPath = chartoIn.getConfDir() + File.separator + "routesDLed"
                    + File.separator;
                String lDownloadDevicePortalAddress = getBaseDownloadUrl();
                String lDownloadRootPath = getRootDirOf(APlayerImpl.this);
                String tablePath = chartoIn.getRootPath();
                String lPackage = getPackageName();
                String appVersion = getAppVersion();
                String lRemoteCRCName = getSettings().getProperty("remoteCRCName");
                // Configures the shared static downloader with paths, URLs, version, CRC property
                // name, `webView`, history and `handler`. It then returns that same instance,
                // which is also exposed to JavaScript.
                routesDownloader.startDownload2(sbeDLPath, sDLedPath, lDownloadRootPath, tablePath, lDownloadDevicePortalAddress, appVersion, lRemoteCRCName
                    , APlayerImpl.this, lPackage, getWebViewForRoutes(APlayerImpl.this), getNavigationHistory(), getAppIconId(), handler, null);
                return routesDownloader;
            }
        });

        elements.add(createLoader());
        elements.add(new ThumbnailListener() {
            @Override
            public ThumbnailWorkerApi createComputer(Registrar registrar) {
                PortalConfig config = (PortalConfig) registrar.getAttribute(ParamKeys.portalConfigKey);
                getCacheOf(APlayerImpl.this).computeFor(config, getCacheDir());
                return getCacheOf(APlayerImpl.this);
            }
        });

        // servlets

        layout.groups = new Vector<Group>();
        Group gsg = null;

        gsg = new Group();
        gsg.name = "goBack";
        gsg.className = JsNavigationServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "twoBacks";
        gsg.className = PageRefreshServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "go";
        gsg.className = JsNavigationHandler.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "getHomePage";
        gsg.className = HomePageServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "getMapPage";
        gsg.className = MapPageServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "getInfoFoi";
        gsg.className = InfoFoiServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        // These two groups use file-like names, and their labels below serve them at `/tt.txt` and
        // `/cm.svg`.
        gsg.name = "tt.txt";
        gsg.className = DistanceInfoServlet.class.getName();
        layout.groups.add(gsg);
        gsg = new Group();
        gsg.name = "cm.svg";
        gsg.className = ImageRenderServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "selectRoute";
        gsg.className = SelectRouteServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "getQuizzAnswer";
        gsg.className = QuizzAnswerServlet.class.getName();
        layout.groups.add(gsg);

        gsg = new Group();
        gsg.name = "showGallery";
        gsg.className = PhotoRequestHandler.class.getName();
        layout.groups.add(gsg);

        // labels
        layout.labels = new Vector<Label>();

        Label lbl = new Label();
        lbl.title = "getQuizzAnswer";
        lbl.url = "/getQuizzAnswer";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "goBack";
        lbl.url = "/goBack";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "twoBacks";
        lbl.url = "/twoBacks";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "go";
        lbl.url = "/go";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "getHomePage";
        lbl.url = "/getHomePage";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "getMapPage";
        lbl.url = "/getMapPage";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "getHomePage";
        lbl.url = "/home";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "cm.svg";
        lbl.url = "/cm.svg";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "getInfoFoi";
        lbl.url = "/getInfoFoi";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "tt.txt";
        lbl.url = "/tt.txt";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "selectRoute";
        lbl.url = "/selectRoute";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "showGallery";
        lbl.url = "/showGallery";
        layout.labels.add(lbl);

        lbl = new Label();
        lbl.title = "getHomePage";
        lbl.url = "/index";
        layout.labels.add(lbl);

        // The server reads the finished layout from `params`. Nothing is registered until this
        // assignment.
        params.layout = layout;
    }

    /**
     * Inner class, so each instance is tied to an enclosing activity and uses its `webView`.
     */
    public abstract class AbstractMapPage extends APlayerSDK26.ClientProvider {
        public AbstractMapPage(RootPair fileRegistry) {
            super(fileRegistry);
        }

        @Override
        public ResourceProvider createLoader(Registrar registrar) {
            // Side effect: stores the session's portal config in the static `pageContext`.
            // Subtitle playback depends on this value.
            pageContext = (PortalConfig) registrar.getAttribute(ParamKeys.portalConfigKey);

            return createPageFactory(createCallback());
        }

        @Override
        public ErrorResponder createRenderer(boolean _error, final PortalConfig context) {
            // The redirect shows the message as a toast posted to the WebView's handler thread,
            // then navigates to `targetUrl` if one is given. When the WebView or its handler is
            // null, nothing happens.
            return new ErrorResponder(_error, context) {
                @Override
                public void redirect(ServletResponse request, final String message,
                                     final String targetUrl) {
                    if (getWebViewForToast(APlayerImpl.this) != null
                        && getWebViewHandler(APlayerImpl.this).getHandler() != null) {
                        getWebViewPoster(APlayerImpl.this).getHandler().post(() -> Toast.makeText(APlayerImpl.this, message, 1000).show());
                        if (targetUrl != null) {
                            AbstractMapPage.showMessage(AbstractMapPage.this, targetUrl);
                        }
                    }
                }

            };
        }

        public static void showMessage(AbstractMapPage _this, String targetUrl) {
            _this.onUpdate(targetUrl);
        }
    }

    @Override
    public APlayer.JsSoundPlayer createSoundPlayer() {
        return null;
    }

    @Override
    public APlayer.JsVideoPlayer createVideoPlayer() {
        return new JsVideoPlayerAppSpecific();
    }

    // appspecific impl of audio player
    public class JsSoundPlayers {
        public List<APlayer.JsSoundPlayer> players = new LinkedList<APlayer.JsSoundPlayer>();

        @JavascriptInterface
        public APlayer.JsSoundPlayer get(int which) {
            // Grows the list until the index exists. Starting empty, `get(2)` adds three players
            // and returns the third. A negative index skips the loop, and `get` then throws.
            while (players.size() - 1 < which) {
                players.add(new SoundPlayerBridge(false));
            }

            return players.get(which);
        }
    }

    // appspecific impl of video player
    public class JsVideoPlayerAppSpecific extends APlayerSDK17.VideoPlayerBridge {
        @JavascriptInterface
        public void playVideo(String path, int videoStorage, int compatibility) {
            String containerName;

            if (getVideoPlayerRegistry().getPrimary() != null) {
                // do we have videos in this package?
                if (getVideoPathResolver().getPrimary().resolve(path, true) == null) {
                    return;
                }
                containerName = getVideoUriResolver().getPrimary().resolve(path, true);
            } else {
                // Without an asset root, the path is joined under app data. For example, with
                // separator `/`, app data `/sdcard/app` and path `media/a.mp4`, this gives
                // `/sdcard/app/NC/media/a.mp4`. A leading slash or backslash suppresses the extra
                // separator.
                containerName = getVideoStorage().getAppData() + "/NC" + (!path.startsWith("/") && !path.startsWith("\\") ? File.separator : "") + path;
                containerName = Uri.fromFile(new File(containerName)).toString();
            }

            // For example, `videoStorage` 3 with `compatibility` 2 picks `LectureVideo`, and 1
            // with 2 picks the alternate class.
            Class<?> activityClass = videoStorage >= compatibility ? getVideoActivityClass() : getAlternateVideoClass();
            Intent myIntent = new Intent(APlayerImpl.this.getApplicationContext(), activityClass);
            myIntent.putExtra("video", containerName);
            if(containerName.startsWith("http://")) {
                getStreamTracker().addPlayingClass(APlayer.JsVideoPlayer.class);
            }


            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mediaWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE
                ,
                "mediaWl");

            mediaWakeLock.acquire();

            releaseSoundPlayer();

            // Uses the video request code, so on return `onActivityResult` calls the page's
            // `pv()`.
            startActivityForResult(myIntent, getVideoRequestCode());
        }

        @Override
        @JavascriptInterface
        public void playVideoNoResume(String path) {
            // Clears the shared resume flag before delegating to the single-argument `playVideo`
            // of the base bridge.
            setResumeAfterVideo(false);

            playVideo(path);
        }

        @JavascriptInterface
        public void playVideoWithSubtitle(String path, int videoStorage, int audioVideoThreshold, String subtitlePath) {

            String containerName;
            String subtitleUriString = null;
            ResourceRoot r = getSubtitleRegistry().getPrimary();

            if (r != null) {
                // do we have videos in this package?
                if (getSubtitleVideoPathResolver().getPrimary().resolve(path, true) == null) {
                    return;
                }
                containerName = getSubtitleVideoUriResolver().getPrimary().resolve(path, true);
                if (subtitlePath != null && subtitlePath.length() > 0) {
                    subtitleUriString = getSubtitleTrackUriResolver().getPrimary().resolve(subtitlePath, true);
                }
            } else {
                containerName = getWithSubtitleVideoStorage().getAppData() + "/NC" + (!path.startsWith("/") && !path.startsWith("\\") ? File.separator : "") + path;
                containerName = Uri.fromFile(new File(containerName)).toString();
                if (subtitlePath != null && subtitlePath.length() > 0) {
                    subtitleUriString = getSubtitleStorage().getAppData() + "/NC" + (!subtitlePath.startsWith("/") && !subtitlePath.startsWith("\\") ? File.separator : "") + subtitlePath;
                    subtitleUriString = Uri.fromFile(new File(subtitleUriString)).toString();
                }
            }

            Intent myIntent = new Intent(APlayerImpl.this.getApplicationContext(), getVideoActivityClass());
            myIntent.putExtra("video", containerName);
            if (subtitleUriString != null) {
                myIntent.putExtra("subtitle", subtitleUriString);
                // Only runs when a subtitle exists. It requires `pageContext` to be set by
                // `AbstractMapPage.createLoader` and to hold a `ResourceProvider`.
                ResourceProvider loader = (ResourceProvider) pageContext.getAttribute(ParamKeys.resourceProviderKey);
                // For example, app data `/sdcard/app` and provider name `r1` give
                // `/sdcard/app/lf/r1/`.
                String lectureDir = getLectureStorage().getAppData() + "/" + "lf/" + loader.getName() + "/";
                myIntent.putExtra("lfDir", lectureDir);
                String fontName = loader.getProperty("video.subtitle.font");
                myIntent.putExtra("video.subtitle.font", fontName);
            }
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mediaWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE
                ,
                "mediaWl");

            mediaWakeLock.acquire();

            releaseSoundPlayer();

            startActivityForResult(myIntent, getSubtitleRequestCode());
        }

    }

    /**
     * Registered in every session under `PhotoKeys.listenerKey` through `getGalleryBridgeOf`.
     */
    public PhotoCallback galleryBridge = new GalleryBridge();
    /**
     * The no-argument `Handler` binds to the Looper of the thread that constructs the activity.
     * The downloader receives it in `onResume` and `startDownload2`.
     */
    public Handler handler = new Handler();
    public RouteRemoveDialog routeRemoveDialog = new RouteRemoveDialog() {
        public RouteRemoveDialog.OnRouteRemovedListener removedListener = new RouteRemoveDialog.OnRouteRemovedListener() {
            @Override
            public void onRouteRemoved() {
                // After a removal, reloads whatever page is currently shown so it reflects the
                // route being gone.
                loadPageWithParams(getCurrentUrlOf(APlayerImpl.this), null);
            }
        };

        @JavascriptInterface
        public void showAlertDialog(String msg) {
        }

        @JavascriptInterface
        public void showAlertDialogForDestination(String msg, String targetUrl) {
        }

        @JavascriptInterface
        public void doIt(String targetUrl) {
            // Needs the session store set by the server factory in `getState`, since the removal
            // uses its connection.
            super.removeRoute(targetUrl, null, getSessionStore().getConnection(), removedListener);
        }
    };

    /**
     * Both callbacks use the gallery request code. On return, `onActivityResult` drops the newest
     * history entry and goes back.
     */
    public class GalleryBridge implements PhotoCallback {
        @Override
        public void onPhoto(final String _path) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(_path);
            intent.setDataAndType(Uri.fromFile(file), "image/*");

            startActivityForResult(intent, getGalleryRequestCode());
        }

        @Override
        public void onNoPhoto() {
            Intent intent = new Intent();
            // With no photo available, asks the user to pick any openable image.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            startActivityForResult(intent, getGalleryRequestCode());
        }
    }

}
