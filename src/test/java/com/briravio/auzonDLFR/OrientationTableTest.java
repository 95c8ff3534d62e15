package com.briravio.auzonDLFR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class OrientationTableTest {

    @Test
    public void tapOnAPointOfInterestReturnsItsId() throws Exception {
        Intent intent = Sketches.intent("orientation.json").putExtra("onsite", "0").putExtra("useCompass", "1");
        OrientationTable sketch = Sketches.start(OrientationTable.class, intent, 35);
        assertTrue(sketch.introFinished);

        // heading 0: six 64 px sectors; the PoI at x 200 shows its tag (hotspot 8,16) at (98 - 8, 300 - 16) in table
        // units, that is (43, 136) on a 360 px high screen (scale 360 / 750)
        Sketches.tap(sketch, 47, 140);

        ShadowActivity shadow = shadowOf(sketch);
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("page-8.html", shadow.getResultIntent().getStringExtra("targetIFOI"));
    }
}
