package app.cache.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.broker.core.LanguageRegistry;
import app.broker.core.SampleGuide;
import app.broker.core.ServiceBroker;
import app.font2.Font;
import app.nodes.GroupedNodeCollection;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipPageStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final File POIS = new File(SampleGuide.INTERNAL, "FR/pois");

    /** h.jar holds the headers as "<table>-<name>" root entries, i.cam the pages. */
    public static void buildArchives(File base) throws Exception {
        File dir = new File(base, "FR/pois");
        Map<String, File> headers = new LinkedHashMap<>();
        headers.put("7-eglise", new File(POIS, "headers/7/eglise.xml"));
        headers.put("8-moulin", new File(POIS, "headers/8/moulin.xml"));
        SampleGuide.zip(new File(dir, "h.jar"), headers);
        SampleGuide.zipTree(new File(dir, "i.cam"), new File(POIS, "ifois"));
    }

    @Test
    public void archiveStoreAnswersQueriesAndRequests() throws Exception {
        Font font = SampleGuide.registerReaders();
        File base = tmp.newFolder("internal");
        assertFalse(ZipCacheFactory.isArchive(base.getPath()));
        buildArchives(base);
        assertTrue(ZipCacheFactory.isArchive(base.getPath()));

        ServiceBroker store = new ZipCacheFactory().create("pois", base.getPath(),
                tmp.newFolder("NC").getPath(), font, new LanguageRegistry("FR"));

        assertEquals("Moulin de la Ribiere", store.query("8-moulin").getName());
        assertEquals("7-eglise", store.lookup("7-eglise").getName());
        GroupedNodeCollection found = store.execute(SampleGuide.request(font, 7, 8));
        assertEquals(2, found.size());
        assertEquals("8-moulin", found.listForKey(8).itemAt(0).getName());
    }
}
