package com.briravio.auzonDLFR;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briravio.android.APlayer;

import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/*
 * The host's part for the Player, for the tests and StartApp: the WebView's. Under Robolectric the WebView keeps
 * what it is given and runs no page: the page events its client gets on a device (page started, page finished)
 * never come, and the pages' scripts never call the JS bridges. PlayerHost starts the Player from the intent the
 * launcher recorded, waits for each page the Player loads and then plays the WebView's part (the client's
 * onPageStarted and onPageFinished), and calls the bridges as the pages' scripts would.
 */
final class PlayerHost {

    final Player player;
    final WebView webView;
    final ShadowWebView web;
    /** The page shown last. */
    ShadowWebView.LoadDataWithBaseURL page;

    PlayerHost(Player player) {
        this.player = player;
        this.webView = player.webView;
        this.web = shadowOf(webView);
    }

    /**
     * Ends the Player as its exit does (the location feed and the server bridge stopped, the activity finished, the
     * process killed), then gives the next start what a new process has: the JVM of the tests outlives the Player,
     * so the Player's statics that its first start tests are set back to their first values.
     */
    void close() {
        player.exitApp();
        APlayer.initDone = false;
        APlayer.homePageLoaded = false;
        APlayer.pendingActivityRequest = -1;
        APlayer.resumeEnabled = true;
        APlayer.lastPushedTimestamp = -1L;
        APlayer.activeAlertCount = 0;
        APlayer.currentMapType = null;
    }

    /** Runs the launcher Main, then the Player from the intent Main started, until the Player shows its first page. */
    static PlayerHost start() throws InterruptedException {
        Activity main = Launch.start(Launch.mainClass());
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null || !Player.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the launcher did not start the Player: " + intent);
        }
        return fromIntent(intent);
    }

    static PlayerHost fromIntent(Intent intent) throws InterruptedException {
        PlayerHost host = new PlayerHost(Robolectric.buildActivity(Player.class, intent).setup().get());
        host.awaitPage();
        return host;
    }

    String url() {
        return page.baseUrl;
    }

    String html() {
        return page.data;
    }

    /** The class attribute of the page's body. */
    String bodyClass() {
        return page.data.replaceAll("(?s).*<body[^>]* class=\"([^\"]*)\".*", "$1");
    }

    /** Waits (the Player's threads running, the main looper idled) for the next page the Player loads, then plays the WebView's page events. */
    ShadowWebView.LoadDataWithBaseURL awaitPage() throws InterruptedException {
        ShadowWebView.LoadDataWithBaseURL before = page;
        long end = System.currentTimeMillis() + 20000;
        while (web.getLastLoadDataWithBaseURL() == before && System.currentTimeMillis() < end) {
            idle(50);
        }
        if (web.getLastLoadDataWithBaseURL() == before) {
            throw new AssertionError("no page loaded after " + (before == null ? "the start" : before.baseUrl));
        }
        page = web.getLastLoadDataWithBaseURL();
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(webView, page.baseUrl, null);
        client.onPageFinished(webView, page.baseUrl);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Calls the method of that name and argument count on the JS bridge registered under that name, as a page's script does. */
    Object js(String bridge, String method, Object... args) {
        Object target = web.getJavascriptInterface(bridge);
        if (target == null) {
            throw new AssertionError("no JS bridge " + bridge);
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                try {
                    return m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(bridge + "." + method, e);
                }
            }
        }
        throw new AssertionError("no method " + method + " with " + args.length + " arguments on " + bridge);
    }

    /** Opens a page through the jsGo bridge, as the pages' links do, and waits for it. */
    ShadowWebView.LoadDataWithBaseURL go(String url) throws InterruptedException {
        js("jsGo", "go", url);
        return awaitPage();
    }

    /** The next screen the Player started for a result (the launcher's plain start of the Player skipped), or null. */
    ShadowActivity.IntentForResult nextScreen() {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(player).getNextStartedActivityForResult();
        } while (next != null && next.requestCode == -1);
        return next;
    }

    /** Lets the Player's threads and the main looper run for that many milliseconds. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
