package app.poi2;

import static org.junit.Assert.assertEquals;

import app.broker.core.SampleGuide;
import c.a.t.log.ConsoleLogger;
import c.a.t.log.Logger;
import portal.config.PathConfig;
import portal.init.PortalCommandSink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The push pages of the sample guide (internal/pa) read by the finder: a page without a zone is pushed by time alone
 * while its recurrence runs. The pushes by place along a started route are PlayerTest's.
 */
public class PoiFinderWithGeoTimeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final List<String> opened = new ArrayList<String>();
    PoiFinderWithGeoTime finder;
    File root;

    @Before
    public void loadThePushPages() throws Exception {
        Logger.setInstance(new ConsoleLogger(false));
        root = tmp.newFolder("auzonDLFR");
        SampleGuide.copy(new File(SampleGuide.INTERNAL, "pa"), new File(root, "internal/pa"));
        PathConfig paths = new PathConfig();
        paths.init("", "auzonDLFR", root.getPath(), "auzon");
        PortalCommandSink sink = new PortalCommandSink() {
            public boolean openUrl(String url) {
                return opened.add(url);
            }

            public boolean handleCommand(String command) {
                return false;
            }
        };
        finder = new PoiFinderWithGeoTime(paths, SampleGuide.registerReaders(), null, 1000, null, 100f,
                "getInfoFoi?id=#ID", null, 0, sink);
    }

    @After
    public void stop() {
        finder.suspend();
        finder.getTimer().cancel();
    }

    List<String> pushedIds() {
        List<String> ids = new ArrayList<String>();
        for (String url : opened) {
            ids.add(url.substring("getInfoFoi?id=".length(), url.indexOf('&')));
        }
        return ids;
    }

    @Test
    public void aPageWhoseRecurrenceRunsNowIsPushedWithoutAPlace() throws Exception {
        // the mill's push page has no zone; its recurrence, closed in the sample, opened from yesterday for two days
        File mill = new File(root, "internal/pa/ifois/push-8-moulin.xml");
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        String page = new String(Files.readAllBytes(mill.toPath()), StandardCharsets.UTF_8);
        Files.write(mill.toPath(), page.replaceAll("value=\"DTSTART=[^\"]*\"", "value=\"DTSTART=" + yesterday + ";DURATION=P2D\"").getBytes(StandardCharsets.UTF_8));
        finder.setFilter(null);
        finder.resume();
        assertEquals(Collections.singletonList("8-moulin"), pushedIds());
    }
}
