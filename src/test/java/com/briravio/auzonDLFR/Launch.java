package com.briravio.auzonDLFR;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import host.ContentServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/*
 * The host's part of a start, for the tests and StartApp: a device whose storage is mounted, the content
 * server stand-in at the baseURL setting, and the launcher activity Main created as Android does,
 * then let run (its own threads, the main looper) until it has finished or shows a dialog.
 */
final class Launch {

    static ContentServer serve(File folder) throws IOException {
        return ContentServer.start(folder, RuntimeEnvironment.getApplication().getString(R.string.baseURL));
    }

    static Activity start(Class<? extends Activity> activity) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity launched = Robolectric.buildActivity(activity).setup().get();
        return runUntilSettled(launched);
    }

    static Activity runUntilSettled(Activity launched) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!launched.isFinishing() && !dialogShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return launched;
    }

    static boolean dialogShown() {
        return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
    }
}
