package c.a.t.server.impl;

import static c.a.t.server.impl.GuideServer.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The whole in-process server over the sample guide, started by {@link GuideServer}. */
public class SocketRequestHandlerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        GuideServer.start(tmp.newFolder("auzonDLFR"));
    }

    @Test
    public void servesTheHomePage() throws Exception {
        String page = serve("/Cam/getHomePage", false);
        assertTrue(page, page.contains("<div class=\"page_title\">Bienvenue a Auzon</div>"));
        assertTrue(page, page.contains("Decouvrez le bourg, son eglise et son moulin"));
        assertTrue(serve("/Cam/index", false).contains("Bienvenue a Auzon"));
    }

    @Test
    public void servesAFeaturePageStyledByItsCategory() throws Exception {
        String page = serve("/Cam/getInfoFoi?id=7-eglise", false);
        assertTrue(page, page.contains("<div class=\"page_title\">Eglise Saint-Pierre</div>"));
        assertTrue(page, page.contains("Romane, XIIe siecle"));
        page = serve("/Cam/getInfoFoi?id=8-moulin", false);
        assertTrue(page, page.contains("<div class=\"page_title\">Moulin de la Ribiere</div>"));
    }

    /** Without MVD_ID /cm.svg draws the overlay bundle's layers (the visitor's trace): none without a position. */
    @Test
    public void servesTheMapLayersAsSvg() throws Exception {
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><svg></svg>", serve("/Cam/cm.svg", true));
    }

    @Test
    public void servesAFeatureNameAndPosition() throws Exception {
        assertEquals("\u00a4Eglise Saint-Pierre\u00a41.5\u00a445.2", serve("/Cam/tt.txt?id=7-eglise", false).trim());
    }

    @Test
    public void goThenGoBackReturnsToThePageBefore() throws Exception {
        serve("/Cam/getHomePage", false);
        String church = serve("/Cam/go?url=getInfoFoi&id=7-eglise", false);
        assertTrue(church, church.contains("<div class=\"page_title\">Eglise Saint-Pierre</div>"));
        String back = serve("/Cam/goBack", false);
        assertTrue(back, back.contains("<div class=\"page_title\">Bienvenue a Auzon</div>"));
    }

    @Test
    public void unknownUrlAnswersEmpty() throws Exception {
        assertEquals("", serve("/Cam/nothing?id=3", false));
    }

    @Test
    public void unknownFeatureGivesTheErrorPage() throws Exception {
        assertEquals("<p class='error'>Page indisponible</p><a href='./getHomePage'></a>",
            serve("/Cam/getInfoFoi?id=8-nothing", false).trim());
    }
}
