package c.a.t.server.impl;

import static org.junit.Assert.assertTrue;

import app.broker.core.BrokerFactory;
import app.broker.core.SampleGuide;
import app.camera.AppConfig;
import app.camera.ServiceInstaller;
import app.editor.base.AbstractSearchController;
import app.font.FontInitTask;
import app.font.FontSizeController;
import app.game.dragdrop.MapPageStyle;
import app.map.render.ProviderFactory;
import app.map.render.RequestBase;
import app.map.render.RequestUrlBuilder;
import app.poi.PoiPlugin;
import app.poi.scroll.ScrollPositionCache;
import app.poi.scroll.ScrollTags;
import app.resource.file.SimpleRootPair;
import app.routes.download.AbstractRouteDownloadManager;
import app.routes.download.RoutesDownloadPlugin;
import app.servlet.ServletResponse;
import app.session.Registrar;
import app.session.SessionListener;
import app.startup.DistanceInfoServlet;
import app.startup.GbPageServlet;
import app.startup.HistoryInitializer;
import app.startup.ImageRenderServlet;
import app.startup.MapPageServlet;
import app.startup.PageInitializer;
import app.startup.TimestampedServlet;
import app.startup.config.BaseAppConfig;
import app.startup.layers.BaseLayerInitializer;
import app.startup.routes.RouteHelperInstaller;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.TextElement;
import app.visited.VisitedStoreKeys;
import app.visited.memory.InMemoryVisitedStore;
import c.a.t.log.ConsoleLogger;
import c.a.t.log.Logger;
import c.a.t.model.Group;
import c.a.t.model.Label;
import c.a.t.model.Layout;
import c.a.t.model.NameValue;
import c.a.t.server.RequestHandler;
import com.briravio.application.limousin.routesDL.IRoutesDownloadManager;
import cache.RequestParams;
import core.engine.startup.app.pages.HomePageServlet;
import core.engine.startup.app.pages.InfoFoiServlet;
import core.engine.startup.app.pages.QuizzAnswerServlet;
import core.engine.startup.app.pages.SelectRouteServlet;
import map.carto.init.CartoFinalInit;
import map.carto.init.CartoParametrizer;
import portal.config.ErrorResponder;
import portal.config.GeoTransformerContext;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.history.UrlHistory;
import portal.init.PortalCommandHandler;
import portal.init.PortalInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The whole in-process server over the sample guide (stubs/content): started as APlayerImpl.getState
 * starts it, from AppConfig.createRequest's settings with the layout of APlayerImpl.configureServer and
 * the plugins of APlayer.createPlugins, then the portal started as APlayer.initMapLoader does; the
 * requests go through serveHtml / serveSvg as the WebView's do.
 * APlayerImpl does not compile yet: the layout leaves out what needs the Player activity (its
 * sketch launchers, VibrationFeature, PlayerResultTask's bus, the gallery plugin, and the page changer
 * that JsNavigationHandler / JsNavigationServlet call: /go and /goBack are their TimestampedServlet /
 * GbPageServlet with a page changer that loads the url, as PageContentStyle's page changer does here).
 * The route download plugin's manager is APlayerImpl's, started over the guide's route folders without
 * the activity (no download is started here). Shared by the tests that go through the server.
 */
public final class GuideServer {

    static SocketRequestHandler server;

    /** The player's portal initializer, as APlayerImpl's PackageHashFeature (AbstractMapPage, BaseSessionHandler). */
    public static class GuidePortal extends AbstractSearchController {
        public GuidePortal(SimpleRootPair roots) {
            super(roots);
        }

        /** PageContentStyle hands the page to the Player's page changer (APlayer.JSPageChanger.go): here it is loaded. */
        @Override
        public void onInit(Registrar registrar) {
            super.onInit(registrar);
            registrar.setAttribute(ProviderFactory.defaultKey, (ProviderFactory) upToDate -> (provider, marker) ->
                new TextElement(load(((RequestBase.Options) provider).name), provider));
        }

        @Override
        public PortalCommandHandler newCommandHandler() {
            return new PortalCommandHandler(null);
        }

        @Override
        public ResourceProvider createLoader(Registrar registrar) {
            final RequestUrlBuilder rootCallback = createCallback();
            return new BaseAppConfig() {
                @Override public StyleSource createMarkerLayer() { return null; }
                @Override public RequestUrlBuilder createBubbleLayer() { return rootCallback; }
                @Override public StyleSource createCircleLayer() { return null; }
                @Override public StyleSource createRouteLayer() { return null; }
                @Override public StyleSource createIconLayer() { return null; }
                @Override public StyleSource createTextLayer() { return null; }
                @Override public StyleSource createPolylineLayer() { return null; }
                @Override public StyleSource createPolygonLayer() { return null; }
            };
        }

        /** The Player shows the message and opens the error url; here the page says both. */
        @Override
        public ErrorResponder createRenderer(boolean android, PortalConfig context) {
            return new ErrorResponder(android, context) {
                @Override
                public void redirect(ServletResponse response, String message, String targetUrl) {
                    try {
                        writeHtml(response, "<p class='error'>" + message + "</p><a href='" + targetUrl + "'></a>");
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
        }

        @Override
        public void setupRules(PortalConfig pc) {
        }

        @Override
        public void setupView() {
        }

        @Override
        public void onUpdate(String url) {
        }

        @Override
        public void setupActions(PortalConfig pc) {
        }

        @Override
        public int getFlags() {
            return "com.briravio.auzonDLFR".hashCode();
        }
    }

    /** /go as JsNavigationHandler, its page changer (APlayer.JSPageChanger.go) loading the url it is given. */
    public static class GoServlet extends TimestampedServlet {
        @Override
        public void writeBody(Registrar reg, ServletResponse resp, ErrorResponder errResponder, String url) throws IOException {
            errResponder.writeHtml(resp, load(url));
        }
    }

    /** /goBack as JsNavigationServlet, its page changer loading the previous page. */
    public static class BackServlet extends GbPageServlet {
        @Override
        public void writeBody(Registrar reg, ServletResponse resp, ErrorResponder errResponder, UrlHistory history, String url) throws IOException {
            errResponder.writeHtml(resp, load(url));
        }
    }

    static String load(String url) {
        try {
            return serve("/Cam/" + (url.startsWith("./") ? url.substring(2) : url), false);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server over a copy of the sample guide in the given (empty) folder. */
    public static void start(File appData) throws Exception {
        Logger.setInstance(new ConsoleLogger(false));
        SampleGuide.copy(new File("stubs/content"), appData);

        AppConfig config = new AppConfig();
        config.appName = "auzonDLFR";
        config.appData = appData.getPath();
        config.properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(appData, "conf/auzonDLFR.properties"))) {
            config.properties.load(in);
        }
        RequestParams params = config.createRequest();
        configureServer(params);

        server = new SocketRequestHandler(params, createPlugins());

        // APlayer.initMapLoader: the locale, then every plugin's activation
        Registrar sess = server.getConnection();
        PortalConfig portal = (PortalConfig) sess.getAttribute(ParamKeys.defaultKey);
        PathConfig paths = (PathConfig) portal.getAttribute(ParamKeys.pathsKey);
        PortalInitializer.setLocale(sess, new Locale("fr"), paths.getConfDir());
        portal.start();
    }

    /** APlayer.createPlugins, without the Player's VibrationFeature. */
    static SessionListener[] createPlugins() {
        SessionListener coreComponents = event -> event.getStore().setAttribute(PortalConfig.defaultValue,
            new GeoTransformerContext(null, new GeoTransformerContext.Marker() {
            }, () -> null));
        FontInitTask fontPlugin = new FontInitTask() {
            @Override
            public FontSizeController createFontSizeController(Registrar sess) {
                return null;
            }
        };
        return new SessionListener[] {coreComponents, new HistoryInitializer(), fontPlugin};
    }

    /** APlayerImpl.configureServer. */
    static void configureServer(RequestParams params) {
        Layout layout = new Layout();
        layout.attributes = new Vector<NameValue>();
        attribute(layout, "URLToGoWhenError", "./getHomePage");
        attribute(layout, "URLToShowIFoi", "go?url=getInfoFoi&id=#ID");

        Vector<SessionListener> elements = layout.elements = new Vector<SessionListener>();
        elements.add(new ServiceInstaller());
        elements.add(new GuidePortal(new SimpleRootPair()));
        elements.add(new CartoParametrizer());
        elements.add(new PoiPlugin() {
            @Override
            public BrokerFactory createRequestOptions(PortalConfig config) {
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
        elements.add(event -> {
            // the visit and scroll stores of the Player's WebView (APlayerImpl.contentVisitTracker, scrollManager)
            event.getStore().setAttribute(VisitedStoreKeys.storeKeyName, new InMemoryVisitedStore());
            event.getStore().setAttribute(ScrollTags.tag, new ScrollPositionCache());
        });
        elements.add(new RoutesDownloadPlugin() {
            @Override
            public IRoutesDownloadManager createManager(Registrar registrar) {
                PathConfig paths = (PathConfig) ((PortalConfig) registrar.getAttribute(ParamKeys.defaultKey)).getAttribute(ParamKeys.pathsKey);
                AbstractRouteDownloadManager manager = new AbstractRouteDownloadManager() {
                    @Override
                    public String getJsUrl() {
                        return null;
                    }

                    @Override
                    public String getRouteUrlPrefix() {
                        return "getInfoFoi?id=";
                    }
                };
                String conf = paths.getConfDir() + File.separator;
                manager.startDownload2(conf + "routes2beDL" + File.separator, conf + "routesDLed" + File.separator,
                    null, paths.getRootPath(), null, null, null, null, null, null, null, 0, null, null);
                return manager;
            }
        });
        elements.add(new RouteHelperInstaller());

        layout.groups = new Vector<Group>();
        layout.labels = new Vector<Label>();
        servlet(layout, "goBack", BackServlet.class);
        servlet(layout, "go", GoServlet.class);
        servlet(layout, "getHomePage", HomePageServlet.class);
        servlet(layout, "getMapPage", MapPageServlet.class);
        servlet(layout, "getInfoFoi", InfoFoiServlet.class);
        servlet(layout, "tt.txt", DistanceInfoServlet.class);
        servlet(layout, "cm.svg", ImageRenderServlet.class);
        servlet(layout, "selectRoute", SelectRouteServlet.class);
        servlet(layout, "getQuizzAnswer", QuizzAnswerServlet.class);
        label(layout, "getHomePage", "/home");
        label(layout, "getHomePage", "/index");
        params.layout = layout;
    }

    static void attribute(Layout layout, String name, String value) {
        NameValue nv = new NameValue();
        nv.name = name;
        nv.value = value;
        layout.attributes.add(nv);
    }

    static void servlet(Layout layout, String name, Class<?> cls) {
        Group group = new Group();
        group.name = name;
        group.className = cls.getName();
        layout.groups.add(group);
        label(layout, name, "/" + name);
    }

    static void label(Layout layout, String name, String url) {
        Label label = new Label();
        label.title = name;
        label.url = url;
        layout.labels.add(label);
    }

    /** Asks the server as the WebView does, and waits for its answer. */
    public static String serve(String url, boolean svg) throws InterruptedException {
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        RequestHandler.ResponseCallback callback = response -> {
            answer[0] = response;
            done.countDown();
        };
        if (svg) {
            server.serveSvg(url, callback);
        } else {
            server.serveHtml(url, callback);
        }
        assertTrue("no answer to " + url, done.await(10, TimeUnit.SECONDS));
        return answer[0];
    }

    private GuideServer() {
    }
}
