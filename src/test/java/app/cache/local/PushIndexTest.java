package app.cache.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.broker.core.SampleGuide;
import app.broker.filter.NameMatcher;
import app.broker.filter.zip.ZipIndexBroker;
import app.font2.Font;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PushIndexTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final File PA = new File(SampleGuide.INTERNAL, "pa");

    /** Keeps the header files whose name after the first '-' is "7-eglise", as the push manager's keyword filter. */
    static final NameMatcher CHURCH = name -> name.substring(name.indexOf('-') + 1).equals("7-eglise");

    static void assertOnlyTheChurch(Broker index) throws Exception {
        assertEquals("push-7-eglise", index.lookup("push-7-eglise").getName());
        try {
            index.lookup("push-8-moulin");
            fail();
        } catch (BrokerException e) {
            assertEquals(2, e.code);
        }
    }

    @Test
    public void folderIndexKeepsTheAcceptedHeaders() throws Exception {
        Font font = SampleGuide.registerReaders();
        File pa = tmp.newFolder("pa");
        SampleGuide.copy(PA, pa);

        assertOnlyTheChurch(new LocalFileCache(pa.getPath(), font, CHURCH));
    }

    @Test
    public void archiveIndexKeepsTheAcceptedHeaders() throws Exception {
        Font font = SampleGuide.registerReaders();
        File pa = new File(tmp.getRoot(), "pa");
        SampleGuide.zipTree(new File(tmp.getRoot(), "pa.cam"), PA);

        assertOnlyTheChurch(new ZipIndexBroker(pa.getPath(), font, CHURCH));
    }
}
