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
public class TimeMachineTest {

    @Test
    public void tapOnThePictureOverTheCrosshairOpensItsLink() throws Exception {
        Intent intent = Sketches.intent("timemachine.json");
        TimeMachine sketch = Sketches.start(TimeMachine.class, intent, 20);

        assertTrue(sketch.panoramaView.h0());
        Sketches.tap(sketch, sketch.q / 2, sketch.r / 2);

        ShadowActivity shadow = shadowOf(sketch);
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("page-3.html", shadow.getResultIntent().getStringExtra("targetIFOI"));
    }

    @Test
    public void anAnimationFolderThatIsMissingLeavesThePicture() throws Exception {
        Intent intent = Sketches.intent("timemachine.json")
                .putExtra("json", Sketches.read("pages/timemachine.json").replace("\"roll\": false}", "\"roll\": false, \"animation\": \"anim\"}"));
        TimeMachine sketch = Sketches.start(TimeMachine.class, intent, 20);

        assertTrue(sketch.panoramaView.h0());
        assertTrue(!sketch.isFinishing());
    }

    @Test
    public void withoutItsPageJsonTheScreenClosesAtOnce() {
        TimeMachine sketch = Sketches.start(TimeMachine.class, new Intent(), 1);

        assertTrue(sketch.isFinishing());
        assertEquals(2005, shadowOf(sketch).getResultCode());
    }
}
