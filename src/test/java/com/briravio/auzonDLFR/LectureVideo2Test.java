package com.briravio.auzonDLFR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LectureVideo2Test {

    @Test
    public void playsTheVideoOfItsIntentAndClosesOnItsButton() {
        Intent intent = new Intent().putExtra("video", "file:///sdcard/wpd/auzonDLFR/video/intro.mp4");
        ActivityController<LectureVideo2> controller =
                Robolectric.buildActivity(LectureVideo2.class, intent).setup();
        LectureVideo2 activity = controller.get();

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videos));
        assertEquals("file:///sdcard/wpd/auzonDLFR/video/intro.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        activity.findViewById(R.id.video_close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
