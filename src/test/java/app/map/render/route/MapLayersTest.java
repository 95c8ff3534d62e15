package app.map.render.route;

import static c.a.t.server.impl.GuideServer.serve;
import static org.junit.Assert.assertTrue;

import c.a.t.server.impl.GuideServer;
import portal.config.ParamKeys;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The map's SVG layers through the whole server over the sample guide: the map opens on the church
 * (conf/cartoConf.properties) in the guide's 480 x 800 map view, 9.765625 units a pixel (the tile set's scale).
 */
public class MapLayersTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        GuideServer.start(tmp.newFolder("auzonDLFR"));
    }

    /** The map page (BaseLayerInitializer's MapPageStyle) gives the GL view the guide's map, or the layer asked. */
    @Test
    public void mapPageNamesTheGuideMapOfTheLanguageOrTheLayerAsked() throws Exception {
        String page = serve("/Cam/getMapPage", false);
        assertTrue(page, page.contains("glesSync.setValues(true, 'gui_map_fr',") && page.contains("data-type=\"gui_map_fr\""));
        page = serve("/Cam/getMapPage?layer=ortho", false);
        assertTrue(page, page.contains("<div id=\"map\" class=\"map_wrapper\" data-type=\"ortho\"></div>"));
    }

    /** The route's start button puts its points of interest and itself on the map bundle that /cm.svg draws. */
    @Test
    public void startedRouteIsDrawnWithItsPoisInsideTheViewport() throws Exception {
        serve("/Cam/selectRoute?id=101010-1655667953473", false);
        String svg = serve("/Cam/cm.svg?MVD_ID=" + ParamKeys.mainBundle, true);
        // the route's line from the church (the view's centre) to the mill (490, 1022: 50 pixels right, 100 up)
        assertTrue(svg, svg.contains("<g onclick='tt:101010-1655667953473'><polyline fill='none' stroke='#b60000' stroke-width='4' "
            + "stroke-opacity='1' points='240,400 290,300'/></g>"));
        // each point of interest's icon (16 x 16) centred on it
        assertTrue(svg, svg.contains("<use x='232' y='392' xlink:href='#7' onclick='tt:7-eglise:0'/>"));
        assertTrue(svg, svg.contains("<use x='282' y='292' xlink:href='#8' onclick='tt:8-moulin:0'/>"));
    }
}
