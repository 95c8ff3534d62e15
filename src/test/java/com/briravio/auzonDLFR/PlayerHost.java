package com.briravio.auzonDLFR;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briravio.android.APlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The Player's statics as a new process has them (taken before the first start in this JVM), by field. */
    private static Map<Field, Object> firstStatics;

    /**
     * Ends the Player as its exit does (the location feed and the server bridge stopped, the activity finished, the
     * process killed). The JVM of the tests outlives that process: the Player's statics are set back to the values
     * they had before its first start, as the next start would find them in a new process.
     */
    void close() throws IllegalAccessException {
        player.exitApp();
        for (Map.Entry<Field, Object> e : firstStatics.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    private static void keepFirstStatics() throws IllegalAccessException {
        if (firstStatics != null) {
            return;
        }
        firstStatics = new HashMap<Field, Object>();
        for (Class<?> c = Player.class; c != Activity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    firstStatics.put(f, f.get(null));
                }
            }
        }
    }

    /** Runs the launcher Main, then the Player from the intent Main started, until the Player shows its first page. */
    static PlayerHost start() throws Exception {
        Activity main = Launch.start(Main.class);
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (intent == null || !Player.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the launcher did not start the Player: " + intent);
        }
        return fromIntent(intent);
    }

    static PlayerHost fromIntent(Intent intent) throws Exception {
        keepFirstStatics();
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

    /** The class attribute of the page's body ("" without one). */
    String bodyClass() {
        Matcher m = Pattern.compile("<body[^>]* class=\"([^\"]*)\"").matcher(page.data);
        return m.find() ? m.group(1) : "";
    }

    /** Time the Player has to load a page once it has asked for it. */
    static final long PAGE_MS = 20000;
    /** Upper bound of the Player's start, so that a start that never asks its first page still fails. */
    static final long START_MS = 180000;

    /**
     * Waits (the Player's threads running, the main looper idled) for the next page the Player loads, then plays the
     * WebView's page events. The wait follows what the Player does, not the clock alone: its start (the GPS tracker's
     * 5 s delay, the server bridge's handshake, polled every 100 ms) may take long on a loaded machine, so while the
     * start is in progress (APlayer.initDone unset: the first page not asked yet) the wait goes on, up to START_MS;
     * a page asked (the start done, or a link followed) has PAGE_MS from then.
     */
    ShadowWebView.LoadDataWithBaseURL awaitPage() throws InterruptedException {
        ShadowWebView.LoadDataWithBaseURL before = page;
        long startEnd = System.currentTimeMillis() + START_MS;
        long end = System.currentTimeMillis() + PAGE_MS;
        while (web.getLastLoadDataWithBaseURL() == before && System.currentTimeMillis() < end) {
            idle(50);
            if (!APlayer.initDone && System.currentTimeMillis() < startEnd) {
                end = System.currentTimeMillis() + PAGE_MS;
            }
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
                    m.setAccessible(true);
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
