package app.feed.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.base.RegistryElement.ClassLoadException;
import app.kml.feature.KmlDocument;
import app.kml.feature.KmlReader;
import app.geometry.shape.Point2;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.jibx.runtime.JiBXException;
import org.junit.Test;

public class IfoisReaderTest {

    static final String IFOIS = "stubs/content/internal/FR/pois/ifois/";

    @Test
    public void readsAPageIntoAKmlDocument() throws Exception {
        IfoisReader reader = new SynchronizedIfoisReader();
        assertSame(reader, KmlReader.getActive());

        KmlDocument doc = KmlReader.getActive().readPath(IFOIS + "7-eglise.xml");

        assertEquals("7-eglise", doc.getName2());
        assertEquals("Eglise Saint-Pierre", doc.getName());
        // catId 0: the category comes from the category topic
        assertEquals(7, doc.getType());
        assertEquals("Romane, XIIe siecle", doc.getFeatureById(2).getText());
        assertEquals("120", doc.getFeatureById(3).getText());
        assertEquals(1, doc.getFeatureCount());
        assertEquals("site", doc.getFeatureList(0).getKey());
        assertEquals("eglise.mp3", ((ManifestItem) ((Feature) doc).nativeContent.get(0)).href);
        assertEquals(45.2f, ((Point2) doc.getRootGeometry()).getY(), 1e-4);
        assertNotNull(((Feature) doc).endDate);
        assertEquals("7-eglise", doc.getMetadata().getName());
    }

    @Test
    public void aMalformedPageIsAClassLoadException() {
        IfoisReader reader = new IfoisReader();
        String page = "<ifoi fid=\"7-x\"><name>x</name><topics><tTopic id=\"1\"></topics></ifoi>";
        try {
            reader.readStream(new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));
            fail();
        } catch (ClassLoadException e) {
            assertTrue(e.cause instanceof JiBXException);
        }
    }
}
