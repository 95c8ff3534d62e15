package com.briravio.auzonDLFR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Starts the sketch screens on the sample guide of stubs/content/sketches, as their styles do. */
final class Sketches {

    static final File ROOT = new File("stubs/content/sketches").getAbsoluteFile();
    static final String SLOT = "auzon";

    private Sketches() {
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(ROOT, path).toPath()), StandardCharsets.UTF_8);
    }

    /** the extras every sketch style sets: the three folders and the page's JSON */
    static Intent intent(String page) throws Exception {
        return new Intent()
                .putExtra("baseDir", ROOT + "/")
                .putExtra("ncDir", ROOT + "/NC/")
                .putExtra("lfDir", ROOT + "/lf/" + SLOT + "/")
                .putExtra("json", read("pages/" + page));
    }

    /** creates and resumes the sketch, then runs its setup and the given number of frames */
    static <T extends Activity> T start(Class<T> sketch, Intent intent, int frames) {
        T activity = Robolectric.buildActivity(sketch, intent).setup().get();
        frames(frames);
        return activity;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** a finger down and up at (x, y), then a frame */
    static void tap(Activity activity, int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(1);
    }

    /** The photo a photo screen returned: it finished with RESULT_OK and targetIFOI "<link>&<key>=<path>" of a JPEG. */
    static File returnedPhoto(Activity sketch, String linkAndKey) throws Exception {
        ShadowActivity shadow = shadowOf(sketch);
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String target = shadow.getResultIntent().getStringExtra("targetIFOI");
        assertTrue(target, target.startsWith(linkAndKey));
        File photo = new File(target.substring(linkAndKey.length()));
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        return photo;
    }
}
