package app.nodes.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.kml.feature.KmzReader;
import app.kml.feature.Metadata;
import org.junit.Test;

public class Utf8ModelReaderTest {

    @Test
    public void readsAPageHeaderIntoMetadata() throws Exception {
        new Utf8ModelReader();

        Metadata header = KmzReader.getActive().readArchivePath("stubs/content/internal/FR/pois/headers/7/eglise.xml");

        assertEquals("7-eglise", header.getName());
        assertEquals(7, header.getType());
        assertTrue(header.isVisible());
        assertEquals(45.2f, header.getGeometry().getMaxY(), 1e-4);
    }
}
