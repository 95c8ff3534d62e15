package com.briravio.android.gles;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the native GL map engine (the C++ library "glesmap", not in the tree) behind the native
 * methods of AGlesRenderer, as a Robolectric shadow. It draws nothing: it keeps in memory the SVG documents set
 * through it (the view's own one and its interface modes), finds their elements by id, keeps the attributes
 * and texts set on them and the interface mode shown, so that the map's Java code (command queue, sync from
 * the pages, position status) runs as on a device. Replaces AGlesRenderer's native methods.
 */
@Implements(AGlesRenderer.class)
public class ShadowGlesEngine {

    /** One map view of the engine. */
    public static final class View {
        public final Map<String, Long> modes = new HashMap<String, Long>();
        public String interfaceMode;
        public long ownDocument;
        public int width, height;
        public boolean shown;
    }

    public static final Map<Long, View> views = new HashMap<Long, View>();
    public static final Map<Long, Document> documents = new HashMap<Long, Document>();
    public static final Map<Long, Element> elements = new HashMap<Long, Element>();
    /** The calls that reached the engine, by name, in order. */
    public static final List<String> calls = new ArrayList<String>();
    private static long nextPointer = 1;

    /** Makes a view (what the map's init returns). */
    public static synchronized long newView() {
        long view = nextPointer++;
        views.put(view, new View());
        views.get(view).ownDocument = addDocument("<svg xmlns=\"http://www.w3.org/2000/svg\"/>");
        return view;
    }

    public static synchronized void reset() {
        views.clear();
        documents.clear();
        elements.clear();
        calls.clear();
    }

    private static long addDocument(String svg) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(svg)));
            long pointer = nextPointer++;
            documents.put(pointer, doc);
            return pointer;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String read(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static long pointerOf(Element e) {
        for (Map.Entry<Long, Element> entry : elements.entrySet()) {
            if (entry.getValue() == e) {
                return entry.getKey();
            }
        }
        long pointer = nextPointer++;
        elements.put(pointer, e);
        return pointer;
    }

    private static Element find(Document doc, String id) {
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (id.equals(e.getAttribute("id"))) {
                return e;
            }
        }
        return null;
    }

    /** The element of that id in the interface mode of that name (of any view), or null. */
    public static synchronized Element element(String mode, String id) {
        for (View v : views.values()) {
            Long doc = v.modes.get(mode);
            if (doc != null && documents.get(doc) != null) {
                return find(documents.get(doc), id);
            }
        }
        return null;
    }

    @Implementation
    protected static synchronized long nativeAddInterfaceMode(long view, String name, String header, String svg) {
        calls.add("addInterfaceMode " + name);
        long doc = addDocument(svg);
        views.get(view).modes.put(name, doc);
        return doc;
    }

    @Implementation
    protected static synchronized long nativeAddInterfaceModeWithFilePath(long view, String name, String header, String svgFilePath) {
        calls.add("addInterfaceModeWithFilePath " + name);
        String svg = new File(header).isFile() ? read(header) : read(svgFilePath);
        long doc = svg == null ? 0 : addDocument(svg);
        if (doc != 0) {
            views.get(view).modes.put(name, doc);
        }
        return doc;
    }

    @Implementation
    protected static synchronized boolean nativeSetInterfaceMode(long view, String name) {
        calls.add("setInterfaceMode " + name);
        views.get(view).interfaceMode = name;
        return views.get(view).modes.containsKey(name);
    }

    @Implementation
    protected static synchronized long nativeGetInterfaceDocument(long view, String name) {
        View v = views.get(view);
        Long doc = v == null ? null : v.modes.get(name);
        return doc == null ? 0 : doc;
    }

    @Implementation
    protected static synchronized long nativeGetElementById(long view, long doc, String id) {
        Document d = documents.get(doc == 0 ? views.get(view).ownDocument : doc);
        Element e = d == null ? null : find(d, id);
        return e == null ? 0 : pointerOf(e);
    }

    @Implementation
    protected static synchronized String nativeGetContentText(long element) {
        return elements.get(element).getTextContent();
    }

    @Implementation
    protected static synchronized String nativeGetSVGFromElement(long element) {
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(elements.get(element)), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static synchronized void nativeSetTextContent(long element, String text) {
        elements.get(element).setTextContent(text);
    }

    @Implementation
    protected static synchronized void nativeSetAttribute(long element, String attr, String val) {
        elements.get(element).setAttribute(attr, val);
    }

    @Implementation
    protected static synchronized void nativeSetSvg(long view, long doc, String svg) {
        calls.add("setSvg");
        long parsed = addDocument(svg);
        if (doc == 0) {
            views.get(view).ownDocument = parsed;
        } else {
            documents.put(doc, documents.get(parsed));
        }
    }

    @Implementation
    protected static synchronized void nativeResize(long view, int width, int height) {
        views.get(view).width = width;
        views.get(view).height = height;
    }

    @Implementation
    protected static void nativeRender(long view) {
    }

    @Implementation
    protected static synchronized void onShowWindow(long view) {
        views.get(view).shown = true;
    }

    @Implementation
    protected static synchronized void onHideWindow(long view) {
        views.get(view).shown = false;
    }

    @Implementation
    protected static synchronized void nativeDestroy(long view) {
        views.remove(view);
    }

    /**
     * The native side of AGlesRenderer.SVGElementJNIImpl: fills the element's id, category, text, tag and
     * matrix (x, y, z at 12, 13, 14) from the element kept in memory.
     */
    @Implements(className = "com.briravio.android.gles.AGlesRenderer$SVGElementJNIImpl")
    public static class ShadowSvgElement {
        @RealObject
        private Object real;

        @Implementation
        protected void nativeSynchronizeSvgElement(long view, long element) {
            Element e = elements.get(element);
            float[] matrix = new float[16];
            matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1;
            matrix[12] = number(e.getAttribute("x"));
            matrix[13] = number(e.getAttribute("y"));
            matrix[14] = number(e.getAttribute("z"));
            ((AGlesRenderer.SVGElementJNIImpl) real).setAttribValues(e.getAttribute("id"), e.getAttribute("class"),
                    e.getTextContent(), e.getLocalName(), matrix, 0, 0);
        }

        private static float number(String s) {
            try {
                return s.length() == 0 ? 0 : Float.parseFloat(s);
            } catch (NumberFormatException x) {
                return 0;
            }
        }
    }

    /** The native side of GlesMapRenderer: makes the view and records the map commands it gets. */
    @Implements(className = "com.briravio.android.gles.GlesMapRenderer")
    public static class ShadowMapEngine {
        @Implementation
        protected static long nativeMapInit(String dataPath, String appName, Object bridge, float mapDpiRatio, float svgDpiRatio, int prefs) {
            synchronized (ShadowGlesEngine.class) {
                calls.add("mapInit " + appName);
                return newView();
            }
        }

        @Implementation
        protected static void updateLocation(long view, float x, float y, float angle, float speed, int fixState) {
            synchronized (ShadowGlesEngine.class) {
                calls.add("updateLocation " + x + " " + y + " " + fixState);
            }
        }

        @Implementation
        protected static void forceViewOnTwoPointsWithBestDetails(long view, float minX, float minY, float maxX, float maxY, int w, int h) {
            synchronized (ShadowGlesEngine.class) {
                calls.add("forceViewOnTwoPointsWithBestDetails");
            }
        }
    }
}
