package app.game.dragdrop;

import static c.a.t.server.impl.GuideServer.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.game.page.dragdrop.RoutePageStyle;
import briravio.player.params.ParamParser;
import briravio.player.params.impl.ConfigParameter;
import c.a.t.server.impl.GuideServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page styles of BaseAppConfig.createStyleEntries through the whole server over the sample guide: each
 * category's sample page (its criteria's first tids entry names the style) asked as the WebView asks it.
 * The home page (10) and the POI page (30) are SocketRequestHandlerTest's.
 */
public class PageStylesTest {

    static final String ROUTE = "101010-1655667953473";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        File appData = tmp.newFolder("auzonDLFR");
        // the route downloaded earlier: the launcher keeps its manifest among the downloaded routes
        File route = new File(appData, "conf/routesDLed/" + ROUTE + "-FR.CRC");
        route.getParentFile().mkdirs();
        route.createNewFile();
        GuideServer.start(appData);
    }

    /** Page id, then texts of its sample page that its style writes. */
    static final String[][] PAGES = {
        {"21-bourg", "<div class=\"page_title\">Le bourg</div>", "<div class=\"page_subtitle\">Balade de vingt minutes</div>",
            "Ruelles et maisons du bourg"},
        {"22-parametres", "<div class=\"page_title\">Parametres</div>", "Taille du texte et parcours telecharges", "id=\"fontSize_XL\"",
            "onclick=\"javascript:camOut_deleteRoute('" + ROUTE + "')\"", "<div class=\"liste_item_text_line\">Parcours du bourg</div>",
            "<h2>Liberer de l espace"},
        {"23-ordre", "<div class=\"help_title__text\">Le moulin en ordre</div>", "Rangez les etapes de la farine", "<span>La meule</span>",
            "<span>Deux</span>"},
        {"24-blason", "<div class=\"help_title__text\">Le blason du bourg</div>", "Posez chaque piece sur son ombre",
            "var parametres_jeu_glisser_deposer = {};", "Le blason est complet"},
        {"25-quiz", "<div class=\"page_title\">Quiz du clocher</div>", "Combien de cloches sonnent", "answer=good')\">Trois</a>",
            "answer=bad1')\">Une</a>", "answer=bad2')\">Douze</a>"},
        {"26-quiz-moulin", "<div class=\"page_title\">Quiz du moulin</div>", "Que moud le moulin", "answer=good')\">Du ble</a>",
            "Du cafe</a>", "Du poivre</a>"},
        {"27-puzzle", "<div class=\"page_title\">Puzzle du portail</div>", "Reconstituez le portail roman", "', 300, 200, 3, 4,"},
        {"28-vitraux", "<div class=\"page_title\">Les vitraux</div>", "Six vitraux du XIXe siecle"},
        {"29-construction", "<div class=\"help_title__text\">Construisez le moulin</div>", "Le moulin est construit"},
        {"31-coloriage", "<div class=\"help_title__text\">Coloriez le vitrail</div>", "Le vitrail est colorie"},
        {ROUTE, "<div class=\"page_title\">Parcours du bourg</div>", "De l eglise au moulin",
            "<div class=\"infos_parcours_time_text\">1h30</div>", "<div class=\"infos_parcours_stops_text\">2&nbsp;",
            "jsGo.go('selectRoute?id=" + ROUTE + "')", "class=\"button_action  button_action_start\""},
    };

    @Test
    public void eachCategoryPageIsWrittenByItsStyleWithItsText() throws Exception {
        StringBuilder missing = new StringBuilder();
        for (String[] page : PAGES) {
            String html = serve("/Cam/getInfoFoi?id=" + page[0], false);
            for (int i = 1; i < page.length; i++) {
                if (!html.contains(page[i])) {
                    missing.append(page[0]).append(" lacks ").append(page[i]).append('\n');
                }
            }
            if (missing.length() != 0 && !html.contains("<body")) {
                missing.append(page[0]).append(" answered: ").append(html).append('\n');
            }
        }
        assertTrue(missing.toString(), missing.length() == 0);
    }

    /** The quiz's answer page: the verdict on a right and a wrong answer (60), the chosen answer's explanation (360). */
    @Test
    public void quizAnswerPageWritesTheVerdict() throws Exception {
        String html = serve("/Cam/getQuizzAnswer?id=25-quiz&answer=good", false);
        assertTrue(html, html.contains("<div class=\"quiz_verdict quiz_verdict_good\">Bonne reponse</div>")
            && html.contains("<div class=\"page_title\">Quiz du clocher</div>") && html.contains("answer=bad2')\">Douze</a>"));
        html = serve("/Cam/getQuizzAnswer?id=25-quiz&answer=bad2", false);
        assertTrue(html, html.contains("<div class=\"quiz_verdict quiz_verdict_bad2\">Cherchez encore</div>"));
        html = serve("/Cam/getQuizzAnswer?id=26-quiz-moulin&answer=bad1", false);
        assertTrue(html, html.contains("Cherchez encore</div>") && html.contains("<div class=\"quiz_explanation\">Le cafe vient de loin</div>")
            && html.contains("<div class=\"quiz_explanation display_none\">Le moulin moud le ble du bourg</div>"));
    }

    /** The drag and drop game's background, and one set per piece with its shadow, from the guide's media (NC). */
    @Test
    public void gamePageCarriesItsPieces() throws Exception {
        String html = serve("/Cam/getInfoFoi?id=24-blason", false);
        assertTrue(html, html.matches("(?s).*<img class=\"drop_zone_image\" src=\"[^\"]*/NC/blason.png\".*"));
        assertTrue(html, html.split("<div class=\"drag_set_container\">").length - 1 == 2);
        for (String piece : new String[] {"lion", "tour"}) {
            assertTrue(html, html.matches("(?s).*<img class=\"drag_piece_shadow\" src=\"[^\"]*/NC/" + piece + "-ombre.png\".*"));
            assertTrue(html, html.matches("(?s).*<img class=\"drag_piece\" src=\"[^\"]*/NC/" + piece + ".png\".*"));
        }
    }

    /** A route's distance keeps its metres after the kilometres; a slide's settings parse whole with their fullscreen flag. */
    @Test
    public void routeDistanceAndSlideSettingsKeepTheirValues() {
        assertEquals("1km050", new RoutePageStyle().formatDistance("1050"));
        ConfigParameter.Settings2 slide = ParamParser.parseSettings("automatic=true::delay=5000::fullscreen=false::legend=Le portail");
        assertEquals(5000, slide.delay);
        assertFalse(slide.fullscreen);
        assertEquals("Le portail", slide.legend);
    }
}
