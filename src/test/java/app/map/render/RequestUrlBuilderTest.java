package app.map.render;

import static org.junit.Assert.assertEquals;

import app.broker.core.LanguageRegistry;
import app.broker.core.SampleGuide;
import app.font2.Font;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectArrayList;
import app.web.engine.RequestDecoder;
import c.a.a.page.HomePageStyle;
import cache.file.FileCacheFactory;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RequestUrlBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The page a category redirects to (style 70) gets the request's values back as they were asked. */
    @Test
    public void theRedirectKeepsEachParameterValueWhole() throws Exception {
        Font font = SampleGuide.registerReaders();
        File folders = tmp.newFolder("folders");
        SampleGuide.copy(SampleGuide.INTERNAL, folders);
        KmlDocument church = new FileCacheFactory().create("pois", folders.getPath(), tmp.newFolder("NC").getPath(), font,
                new LanguageRegistry("FR")).query("7-eglise");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", "FR");
        params.put("id1", "7-eglise");
        params.put("gb", "1");
        params.put("search", "moulin & eglise=1");
        RequestUrlBuilder home = new HomePageStyle() {
            @Override
            public void openPage(String url) {
            }
        };

        String url = home.buildUrl(church, new ObjectArrayList(new Object[] {params, font.getTable(7)}), "getHomePage");

        Map<String, String> asked = new RequestDecoder().decode(url, null).data;
        assertEquals("moulin & eglise=1", asked.get("search"));
        assertEquals("7-eglise", asked.get("id"));
        assertEquals("1", asked.get("gb"));
    }
}
