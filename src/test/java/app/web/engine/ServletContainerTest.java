package app.web.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.scheduler.TaskSequencer;
import app.servlet.ServletResponse;
import app.session.Registrar;
import app.session.SessionEvent;
import app.session.SessionListener;
import app.startup.GbPageServlet;
import app.startup.HistoryInitializer;
import app.startup.MapPageServlet;
import app.startup.TimestampedServlet;
import app.ui.resource.StyleSource;
import app.ui.resource.TextElement;
import c.a.t.log.ConsoleLogger;
import c.a.t.log.Logger;
import c.a.t.model.ClassName;
import c.a.t.model.Group;
import c.a.t.model.Label;
import c.a.t.model.Layout;
import c.a.t.model.NameValue;
import cache.RequestParams;
import map.carto.ConfigEntry;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The in-process server's container: start-up order, dispatch by label, the url history that
 * /go and /goBack use, the unknown url and the error page.
 */
public class ServletContainerTest {

    /** /go: answers the url to open, as JsNavigationHandler hands it to the page changer. */
    public static class GoServlet extends TimestampedServlet {
        @Override
        public void writeBody(Registrar reg, ServletResponse resp, ErrorResponder errResponder, String url) throws IOException {
            errResponder.writeHtml(resp, url);
        }
    }

    /** /goBack: answers the url to go back to, as JsNavigationServlet hands it to the page changer. */
    public static class BackServlet extends GbPageServlet {
        @Override
        public void writeBody(Registrar reg, ServletResponse resp, ErrorResponder errResponder, UrlHistory urlHistory, String url) throws IOException {
            errResponder.writeHtml(resp, url);
        }
    }

    final List<String> order = new ArrayList<String>();
    final List<PortalConfig.Lifecycle> lifecycles = new ArrayList<PortalConfig.Lifecycle>();
    final Map<String, Object> portalAttributes = new HashMap<String, Object>();
    PortalConfig portal;
    ServletContainer container;

    @Before
    public void startServer() throws Exception {
        Logger.setInstance(new ConsoleLogger(false));
        portal = (PortalConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PortalConfig.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getAttribute": return portalAttributes.get(((PortalConfig.Key) args[0]).token);
                    case "setAttribute": portalAttributes.put(((PortalConfig.Key) args[0]).token, args[1]); return null;
                    case "addLifecycle": lifecycles.add((PortalConfig.Lifecycle) args[0]); return null;
                    default: return null;
                }
            });
        PathConfig paths = new PathConfig();
        paths.internalPath = System.getProperty("java.io.tmpdir");
        portal.setAttribute(ParamKeys.pathConfigKey, paths);
        portal.setAttribute(ParamKeys.styleSource, (StyleSource) (provider, marker) -> {
            ConfigEntry entry = (ConfigEntry) provider;
            if ("broken".equals(entry.getValue())) {
                throw new IllegalStateException("broken layer");
            }
            return new TextElement("map " + entry.getKey() + " " + entry.getValue(), provider);
        });

        // what the player's first plugin and the portal initializer put in the registrar
        SessionListener core = event -> {
            Registrar reg = event.getStore();
            order.add("core");
            reg.setAttribute(PortalConfig.defaultValue, portal);
            portal.setAttribute(ParamKeys.registrarSlot, reg);
            ErrorResponder errors = new ErrorResponder() {
                @Override
                public void redirect(ServletResponse response, String errorType, String errorUrl) {
                    try {
                        writeHtml(response, "error " + errorType + " then " + errorUrl);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            errors.setErrorUrl(false, reg.getInitParameter("URLToGoWhenError"), "3000");
            reg.setAttribute(ParamKeys.errorResponderKey, errors);
            reg.setAttribute(ParamKeys.sequencerKey, new TaskSequencer(5000));
        };

        Layout layout = new Layout();
        layout.attributes = new Vector();
        NameValue nv = new NameValue();
        nv.name = "URLToGoWhenError";
        nv.value = "./getHomePage";
        layout.attributes.add(nv);
        layout.elements = new Vector();
        ClassName history = new ClassName();
        history.className = HistoryInitializer.class.getName();
        layout.elements.add(history);
        layout.elements.add((SessionListener) event -> order.add(
            event.getStore().getAttribute(ParamKeys.defaultKey) == portal ? "element sees portal" : "element without portal"));
        layout.groups = new Vector();
        layout.labels = new Vector();
        addServlet(layout, "go", GoServlet.class, "/go");
        addServlet(layout, "goBack", BackServlet.class, "/goBack");
        addServlet(layout, "getMapPage", MapPageServlet.class, "/getMapPage");

        RequestParams params = new RequestParams();
        params.service = "Cam";
        params.appName = "auzon";
        params.localDir = System.getProperty("java.io.tmpdir");
        params.properties = new HashMap<String, Object>();
        params.layout = layout;
        container = new ServletContainer(params, new SessionListener[] {core}, null);
        for (PortalConfig.Lifecycle lifecycle : lifecycles) {
            lifecycle.activate(portal);
        }
    }

    static void addServlet(Layout layout, String name, Class cls, String url) {
        Group group = new Group();
        group.name = name;
        group.className = cls.getName();
        layout.groups.add(group);
        Label label = new Label();
        label.title = name;
        label.url = url;
        layout.labels.add(label);
    }

    /** Serves a url as SocketRequestHandler's request task does. */
    String serve(String uri) {
        DecodedRequest decoded = new RequestDecoder().decode(uri, "text/html");
        ByteArrayOutputStream capture = new ByteArrayOutputStream();
        Request req = new Request(null, decoded, container.getSettings());
        container.setRequestData(decoded.data);
        container.getDispatcher().dispatch(req, new Response(capture), decoded.url);
        return capture.toString().trim();
    }

    @Test
    public void startsPluginsThenElementsAndServesTheMapPage() {
        assertEquals("[core, element sees portal]", order.toString());
        assertEquals("auzon", container.getInitParameter("applicationName"));
        assertEquals("map a x%y", serve("/Cam/getMapPage?MVD_ID=a&layer=x%25y"));
        assertEquals("/Cam/getMapPage?MVD_ID=a&layer=x%25y", UrlHistoryUtils.getLastUrl(container));
    }

    @Test
    public void goThenGoBackReturnsToThePageBefore() {
        serve("/Cam/getMapPage?MVD_ID=a&layer=x");
        String next = serve("/Cam/go?url=getMapPage&MVD_ID=b&layer=y");
        assertTrue(next, next.startsWith("getMapPage?MVD_ID=b&layer=y&TS="));
        assertEquals("map b y", serve("/Cam/" + next));

        String back = serve("/Cam/goBack");
        assertTrue(back, back.startsWith("./getMapPage?MVD_ID=a&layer=x&TS=") && back.endsWith("&gb=1"));
        assertEquals("map a x", serve("/Cam/" + back.substring(2)));
        assertEquals("[/Cam/getMapPage?MVD_ID=a&layer=x]", ((portal.history.UrlHistoryStack) UrlHistoryUtils.getHistory(container)).history.toString());
    }

    @Test
    public void unknownUrlAnswersEmpty() {
        assertEquals("", serve("/Cam/nothing?id=3"));
    }

    @Test
    public void servletErrorGivesTheErrorResponderPage() {
        assertEquals("error broken layer then ./getHomePage", serve("/Cam/getMapPage?MVD_ID=a&layer=broken"));
    }
}
