package com.briravio.auzonDLFR;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import host.ContentServer;

import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/*
 * The start as the README runs it: mvn -B -q test -Dtest=StartApp [-Dcontent=FOLDER] [-Dpages=URL,URL...].
 * Serves stubs/content (or FOLDER) with the content server stand-in, creates Main under Robolectric, lets the
 * launcher finish, then creates each activity the app starts from the recorded intent, as Android would, and
 * prints each screen reached with what it shows (texts, dialogs, toasts) and the files the server sent. The
 * Player is run until its first page, then each page of -Dpages is opened through the jsGo bridge, as a page's
 * link does; each page the WebView loads is printed, and the screens a page starts.
 * Not a test (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    Set<Dialog> dialogsPrinted = Collections.newSetFromMap(new IdentityHashMap<Dialog, Boolean>());
    int toastsPrinted;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(System.getProperty("content", "stubs/content"));
        ContentServer server = Launch.serve(folder);
        System.out.println("content server: " + folder + " at " + app.getString(R.string.baseURL));
        try {
            Activity activity = Launch.start(Main.class);
            while (activity != null) {
                printScreen(activity);
                System.out.println("  files sent by the content server: " + server.served);
                server.served.clear();
                activity = startNext(app);
            }
        } finally {
            server.stop();
        }
    }

    Activity startNext(Application app) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        System.out.println("started: " + next.getComponent().getClassName() + " " + next.getExtras());
        Class<? extends Activity> target;
        try {
            target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("  " + next.getComponent().getShortClassName() + " is left out of the build");
            return null;
        }
        if (target == Player.class) {
            return runPlayer(next);
        }
        return Launch.runUntilSettled(Robolectric.buildActivity(target, next).setup().get());
    }

    Activity runPlayer(Intent intent) throws Exception {
        PlayerHost host = PlayerHost.fromIntent(intent);
        printPage(host);
        String pages = System.getProperty("pages", "");
        for (String url : pages.split(",")) {
            if (url.trim().length() == 0) {
                continue;
            }
            System.out.println("jsGo.go('" + url.trim() + "')");
            host.js("jsGo", "go", url.trim());
            try {
                host.awaitPage();
                printPage(host);
            } catch (AssertionError e) {
                System.out.println("  " + e.getMessage());
            }
            PlayerHost.idle(1000);
            ShadowActivity.IntentForResult screen;
            while ((screen = host.nextScreen()) != null) {
                System.out.println("  screen started: " + describe(screen.intent) + " " + screen.intent.getExtras());
            }
        }
        printScreen(host.player);
        host.close();
        return null;
    }

    /** The activity class an intent names, or for an implicit one (the Player's gallery: GET_CONTENT, VIEW of image/*) its action, type and data. */
    static String describe(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return "action " + intent.getAction() + ", type " + intent.getType() + ", data " + intent.getData();
    }

    void printPage(PlayerHost host) {
        String text = host.html().replaceAll("(?s)<script.*?</script>|<head>.*?</head>", " ").replaceAll("<[^>]*>", " ")
                .replaceAll("\\s+", " ").trim();
        System.out.println("page: " + host.url());
        System.out.println("  body class: " + host.bodyClass());
        System.out.println("  text: " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
    }

    void printScreen(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogsPrinted.add(dialog)) {
                continue;
            }
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? "" : " (closed)"));
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text");
            System.out.println("  toast: " + text);
        }
    }

    void printTexts(View view, String indent) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
