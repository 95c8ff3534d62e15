package app.broker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.cache.zip.ZipCacheFactory;
import app.cache.zip.ZipPageStoreTest;
import app.font2.Font;
import app.font2.FontSource;
import app.font2.IntMatcher;
import app.nodes.GroupedNodeCollection;
import app.nodes.ListNodeCollection;
import app.nodes.impl.ArrayNodeCollection;
import cache.file.FileCacheFactory;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiBrokerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void routesByTableAndMergesAcrossBrokers() throws Exception {
        Font font = SampleGuide.registerReaders();
        // churches from the folder store, mills from the archive store
        Font churches = FontSource.getCurrent().applyFilter(font, new IntMatcher.SingleMatcher(7), 70);
        Font mills = FontSource.getCurrent().applyFilter(font, new IntMatcher.SingleMatcher(8), 80);
        File folders = tmp.newFolder("folders");
        SampleGuide.copy(SampleGuide.INTERNAL, folders);
        File archives = tmp.newFolder("archives");
        ZipPageStoreTest.buildArchives(archives);
        String nc = tmp.newFolder("NC").getPath();
        ServiceBroker folderStore = new FileCacheFactory().create("pois", folders.getPath(), nc, churches,
                new LanguageRegistry("FR"));
        ServiceBroker archiveStore = new ZipCacheFactory().create("pois", archives.getPath(), nc, mills,
                new LanguageRegistry("FR"));

        MultiBroker multi = new MultiBroker(font);
        multi.addBroker((RoutableBroker) folderStore);
        multi.addBroker((RoutableBroker) archiveStore);

        assertSame(archiveStore, multi.brokerForId("8-moulin"));
        assertSame(folderStore, multi.brokerForId("7-eglise"));
        assertEquals("Moulin de la Ribiere", multi.query("8-moulin").getName());
        assertEquals("7-eglise", multi.lookup("7-eglise").getName());

        GroupedNodeCollection all = multi.execute(SampleGuide.request(font, 7, 8));
        assertEquals(2, all.size());
        assertEquals("7-eglise", all.listForKey(7).itemAt(0).getName());
        assertEquals("8-moulin", all.listForKey(8).itemAt(0).getName());

        // a plain list joins the groups of its tables; the churches' results have no group for a mill
        ArrayNodeCollection churchResults = new ArrayNodeCollection(churches.getTablesFor(70));
        ListNodeCollection found = new ListNodeCollection();
        found.addItem(multi.lookup("7-eglise"));
        found.addItem(multi.lookup("8-moulin"));
        churchResults.addAll(found);
        assertEquals(1, churchResults.size());
    }
}
