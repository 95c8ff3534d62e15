package cache.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.broker.core.BrokerException;
import app.broker.core.LanguageRegistry;
import app.broker.core.SampleGuide;
import app.broker.core.ServiceBroker;
import app.font2.Font;
import app.nodes.GroupedNodeCollection;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilePageStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderStoreAnswersQueriesLookupsAndRequests() throws Exception {
        Font font = SampleGuide.registerReaders();
        File base = tmp.newFolder("internal");
        SampleGuide.copy(SampleGuide.INTERNAL, base);

        ServiceBroker store = new FileCacheFactory().create("pois", base.getPath(),
                tmp.newFolder("NC").getPath(), font, new LanguageRegistry("FR"));

        assertEquals("Eglise Saint-Pierre", store.query("7-eglise").getName());
        assertEquals("8-moulin", store.lookup("8-moulin").getName());
        GroupedNodeCollection found = store.execute(SampleGuide.request(font, 7));
        assertEquals(1, found.size());
        assertEquals("7-eglise", found.listForKey(7).itemAt(0).getName());
        assertNull(found.listForKey(8));
    }

    @Test
    public void aMissingPageIsNotFound() throws Exception {
        Font font = SampleGuide.registerReaders();
        File base = tmp.newFolder("internal");
        SampleGuide.copy(SampleGuide.INTERNAL, base);
        FilePageStore store = new FilePageStore(new File(base, "FR/pois").getPath(), font);
        try {
            store.query("7-absent");
            fail();
        } catch (BrokerException e) {
            assertEquals(2, e.code);
        }
        try {
            store.lookup("7-absent");
            fail();
        } catch (BrokerException e) {
            assertEquals(2, e.code);
        }
    }
}
