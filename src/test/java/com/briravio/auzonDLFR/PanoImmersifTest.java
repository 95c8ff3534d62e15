package com.briravio.auzonDLFR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PanoImmersifTest {

    @Test
    public void tapOnThePointOfInterestInViewReturnsItsId() throws Exception {
        PanoImmersif sketch = Sketches.start(PanoImmersif.class, Sketches.intent("pano.json"), 5);

        PanoImmersif.PointOfInterest poi = sketch.pointsOfInterest[0];
        assertTrue(poi.hovered);
        Sketches.tap(sketch, poi.hotspotX + 1, poi.hotspotY + 1);

        ShadowActivity shadow = shadowOf(sketch);
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("page-6.html", shadow.getResultIntent().getStringExtra("targetIFOI"));
    }

    @Test
    public void nextButtonReturnsTheNextId() throws Exception {
        PanoImmersif sketch = Sketches.start(PanoImmersif.class, Sketches.intent("pano.json"), 2);

        Sketches.tap(sketch, sketch.nextButtonPosition[0] + 1, sketch.nextButtonPosition[1] + 1);

        assertEquals("page-7.html", shadowOf(sketch).getResultIntent().getStringExtra("targetIFOI"));
    }
}
