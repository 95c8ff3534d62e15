package app.poi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.broker.core.SampleGuide;
import app.push.trigger.PushTriggerImpl;
import app.state.Position;
import c.a.t.log.ConsoleLogger;
import c.a.t.log.Logger;
import portal.config.PathConfig;
import portal.init.PortalCommandSink;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The push pages of the sample guide (internal/pa): the church's pushes once when the visitor enters its circle, the
 * mill's is open on Wednesdays.
 */
public class PoiFinderWithGeoTimeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final List<String> opened = new ArrayList<String>();
    PoiFinderWithGeoTime finder;

    @Before
    public void loadThePushPages() throws Exception {
        Logger.setInstance(new ConsoleLogger(false));
        File root = tmp.newFolder("auzonDLFR");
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
        finder.setFilter(null);
        finder.resume();
    }

    @After
    public void stop() {
        finder.suspend();
        finder.getTimer().cancel();
    }

    PushTriggerImpl trigger(String name) {
        for (Iterator i = finder.activeEntries.iterator(); i.hasNext();) {
            PushTriggerImpl t = (PushTriggerImpl) i.next();
            if (t.getName().equals(name)) {
                return t;
            }
        }
        throw new AssertionError(name);
    }

    void moveTo(float x, float y) {
        finder.getClient().getPositionState().setPosition(new Position(x, y, 0f));
    }

    List<String> pushedIds() {
        List<String> ids = new ArrayList<String>();
        for (String url : opened) {
            ids.add(url.substring("getInfoFoi?id=".length(), url.indexOf('&')));
        }
        return ids;
    }

    @Test
    public void theCirclePagePushesInsideNotOutsideAndOnlyUpToItsCount() {
        moveTo(1.502f, 45.2f);
        assertFalse(pushedIds().contains("eglise"));

        moveTo(1.5005f, 45.2005f);
        assertTrue(pushedIds().contains("eglise"));
        assertTrue(opened.get(pushedIds().indexOf("eglise")).contains("&pushed=true&TS="));
        // counted once: the page's count (1) is reached, so its trigger is down and stays down
        assertFalse(trigger("eglise").isRaised());
        moveTo(1.502f, 45.2f);
        moveTo(1.5f, 45.2f);
        assertFalse(trigger("eglise").isRaised());
        assertEquals(1, Collections.frequency(pushedIds(), "eglise"));
    }

    @Test
    public void theWeeklyPageIsOpenOnlyOnItsDay() {
        boolean wednesday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY;
        assertEquals(wednesday, pushedIds().contains("moulin"));
    }
}
