package com.briravio.auzonDLFR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import player.captions.view.SubtitleController;
import subtitle.RegExpLoader;
import subtitle.SubtitleParseException;

@RunWith(RobolectricTestRunner.class)
public class LectureVideoTest {

    private static final File VIDEO_DIR = new File("stubs/content/NC/video");

    private static Intent intent(String subtitle) {
        // as APlayerImpl.playVideoWithSubtitle builds it (no font extra); ShadowVideoView never opens the video
        return new Intent()
                .putExtra("video", Uri.fromFile(new File(VIDEO_DIR, "auzon.mp4")).toString())
                .putExtra("subtitle", Uri.fromFile(new File(VIDEO_DIR, subtitle)).toString());
    }

    private static void playAt(VideoView video, int position) {
        video.seekTo(position);
        ShadowLooper.idleMainLooper(SubtitleController.PERIOD, TimeUnit.MILLISECONDS);
    }

    @Test
    public void showsTheLineDueAndHidesItWithTheToggle() {
        LectureVideo activity = Robolectric.buildActivity(LectureVideo.class, intent("auzon.srt")).setup().get();
        VideoView video = activity.findViewById(R.id.videos);
        TextView subtitles = activity.findViewById(R.id.subtitles);
        View toggle = activity.findViewById(R.id.video_sous_titres_button);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        playAt(video, 1500);
        assertEquals("Bienvenue à Auzon.", subtitles.getText().toString());
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        playAt(video, 3700);
        assertEquals("", subtitles.getText().toString());
        assertEquals(View.INVISIBLE, subtitles.getVisibility());

        toggle.performClick();
        assertEquals(R.drawable.cc_off_96, shadowOf(toggle.getBackground()).getCreatedFromResId());
        playAt(video, 4500);
        assertEquals("Le village perché\nsur son éperon.", subtitles.getText().toString());
        assertEquals(View.GONE, subtitles.getVisibility());
        toggle.performClick();
        assertEquals(R.drawable.cc_on_96, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, subtitles.getVisibility());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        playAt(video, 1500);
        assertEquals("Le village perché\nsur son éperon.", subtitles.getText().toString());
    }

    @Test
    public void aMalformedSubtitleFilePlaysTheVideoWithoutSubtitles() throws Exception {
        SubtitleParseException parseError = assertThrows(SubtitleParseException.class,
                () -> new RegExpLoader().load("", new FileInputStream(new File(VIDEO_DIR, "broken.srt"))));
        assertTrue(parseError.getMessage(), parseError.getMessage().startsWith("line 2:"));

        LectureVideo activity = Robolectric.buildActivity(LectureVideo.class, intent("broken.srt")).setup().get();
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) activity.findViewById(R.id.videos)).getCurrentVideoState());
    }
}
