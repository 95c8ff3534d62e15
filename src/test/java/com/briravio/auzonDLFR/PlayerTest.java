package com.briravio.auzonDLFR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.briravio.android.APlayer;
import com.briravio.android.gles.GlesMapRenderer;
import com.briravio.android.gles.ShadowGlThread;
import com.briravio.android.gles.ShadowGlesEngine;
import host.ContentServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWebView;

/* The Player started from the launcher's intent over the sample guide (stubs/content, served by the content server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    ContentServer server;
    PlayerHost host;

    @Before
    public void startFromTheLauncher() throws Exception {
        ShadowGlesEngine.reset();
        ShadowGlThread.clear();
        server = Launch.serve(new File("stubs/content"));
        host = PlayerHost.start();
    }

    @After
    public void exit() throws Exception {
        server.stop();
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void loadsTheHomePageIntoItsWebView() {
        assertEquals("content://cam-2023414484/getInfoFoi?id=10-homepage&target=1&first=1", host.url());
        assertTrue(host.html().contains("<div class=\"page_title\">Bienvenue a Auzon</div>"));
    }

    @Test
    public void jsGoOpensAPoiPageAndTheBackKeyReturns() throws Exception {
        host.go("getInfoFoi?id=7-eglise");
        assertTrue(host.url().startsWith("content://cam-2023414484/getInfoFoi?id=7-eglise&"));
        assertTrue(host.html().contains("<div class=\"page_title\">Eglise Saint-Pierre</div>"));

        assertTrue(host.player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        host.awaitPage();
        assertTrue(host.url(), host.url().startsWith("content://cam-2023414484/getInfoFoi?id=10-homepage&"));
        assertTrue(host.html().contains("Bienvenue a Auzon"));
    }

    @Test
    public void theMapPageShowsTheGuideMapInTheRenderer() throws Exception {
        host.go("getMapPage");
        assertTrue(host.html().contains("glesSync.setValues(true, 'gui_map_fr', "));

        // the page's onload, with its map area
        assertEquals(Boolean.TRUE, host.js("glesSync", "setValues", true, "gui_map_fr", 480, 600, 0, 100));
        PlayerHost.idle(200);
        ShadowGlThread.drawFrames();

        assertEquals(1, ShadowGlesEngine.views.size());
        ShadowGlesEngine.View view = ShadowGlesEngine.views.values().iterator().next();
        // the map opens framed on the guide's features, from the church (1.5, 45.2) to the mill (490, 1022)
        GlesMapRenderer renderer = host.player.mapRenderer;
        assertArrayEquals(new float[] {1.5f, 45.2f, 490f, 1022f},
            new float[] {renderer.initialMinX, renderer.initialMinY, renderer.initialMaxX, renderer.initialMaxY}, 0f);
        assertEquals("gui_map_fr", view.interfaceMode);
        assertTrue(view.shown);
        assertNotNull("the map's SVG (conf/gui_map_fr.svg) is the mode's document", ShadowGlesEngine.element("gui_map_fr", "user_position"));
    }

    @Test
    public void theLocationFeedMovesThePositionMarker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.go("getMapPage");
        host.js("glesSync", "setValues", true, "gui_map_fr", 480, 600, 0, 100);
        // a started route's page asks for the ready check: READY hands the location feed to the tracker
        host.go("selectRoute?id=101010-1655667953473&ready=1");
        PlayerHost.idle(5500);

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location church = new Location(LocationManager.GPS_PROVIDER);
        church.setLongitude(3.37);
        church.setLatitude(45.39);
        shadowOf(locations).simulateLocation(church);
        PlayerHost.idle(1500);
        ShadowGlThread.drawFrames();

        // the marker at the church in spherical Mercator metres, with a fix
        String moved = null;
        for (String call : ShadowGlesEngine.calls) {
            if (call.startsWith("updateLocation 375146.")) {
                moved = call;
            }
        }
        assertNotNull(ShadowGlesEngine.calls.toString(), moved);
        assertTrue(moved, moved.startsWith("updateLocation 375146.") && moved.contains(" 5683") && !moved.endsWith(" 0"));

        // the map page's buttons act on the same view
        host.js("mapManager", "forceViewOnTwoPointsWithBestDetails", 1f, 2f, 3f, 4f);
        PlayerHost.idle(200);
        ShadowGlThread.drawFrames();
        assertEquals("forceViewOnTwoPointsWithBestDetails", ShadowGlesEngine.calls.get(ShadowGlesEngine.calls.size() - 1));
    }

    @Test
    public void visitedContentsAndScrollPositionsReachThePages() throws Exception {
        // the page's script keeps its scroll position before leaving: the page opened again scrolls there
        host.js("scrollToManager", "setScrollToForParent", "7-eglise", "10-homepage", 120f);
        host.go("getInfoFoi?id=7-eglise");
        assertTrue(host.html().contains("var hasPosToScrollTo = true; var posToScrollTo = '120.0';"));

        // a media played is visited, asked for again under its content URI
        host.js("ifoiVisitKnower", "addContentVisited", "/video/auzon.mp4");
        assertEquals(Boolean.TRUE, host.js("ifoiVisitKnower", "isContentVisited", "content://cam-2023414484/NC/video/auzon.mp4"));
        assertEquals(Boolean.FALSE, host.js("ifoiVisitKnower", "isContentVisited", "content://cam-2023414484/NC/video/other.mp4"));
    }

    @Test
    public void theGalleryOpensThePictures() throws Exception {
        host.go("getInfoFoi?id=7-eglise");
        host.js("jsGo", "go", "showGallery");
        PlayerHost.idle(1000);
        ShadowActivity.IntentForResult gallery = host.nextScreen();
        assertNotNull(gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

    }

    @Test
    public void aRouteIsRemovedAndDownloadedAgainFromTheContentServer() throws Exception {
        String route = "101010-1655670751447";
        File data = new File(APlayer.settings.getAppData());
        File tower = new File(data, "NC/tour.png");
        // the launcher fetched the routes' CRCs and their files: the removal deletes the files only the route lists
        assertEquals(Boolean.TRUE, host.js("routesDownloadManager", "isRouteDownloaded", route));
        host.js("routeRemoveDialog", "doIt", route);
        // the remover deletes the route's files, then takes it off the downloaded routes
        for (int i = 0; i < 100 && Boolean.TRUE.equals(host.js("routesDownloadManager", "isRouteDownloaded", route)); i++) {
            PlayerHost.idle(100);
        }
        assertEquals(Boolean.FALSE, host.js("routesDownloadManager", "isRouteDownloaded", route));
        assertFalse(tower.exists());
        host.awaitPage(); // the page shown, reloaded after the removal
        // the route's page tells the size its CRC lists (conf/routes2beDL/, which the guide's manifest brought)
        assertTrue(host.go("getInfoFoi?id=" + route).data.contains("A telecharger : 0 Mo"));

        // downloaded again from the content server, from the route's page
        server.served.clear();
        host.js("routesDownloadManager", "startDownload", route, "Le bourg");
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(host.js("routesDownloadManager", "isRouteDownloaded", route)); i++) {
            PlayerHost.idle(100);
        }
        assertTrue(server.served.toString(), server.served.contains("conf/routes2beDL/" + route + "-FR.CRC"));
        assertTrue(server.served.contains("NC/tour.png"));
        assertTrue(tower.exists());
        // then the route's page is opened again (the id written as a JS string)
        String reload = "javascript:jsGo.go('getInfoFoi?id=" + route.replace("-", "\\u002d") + "')";
        for (int i = 0; i < 50 && !reload.equals(host.web.getLastLoadedUrl()); i++) {
            PlayerHost.idle(100);
        }
        assertEquals(reload, host.web.getLastLoadedUrl());
    }

    @Test
    public void aPagePlaysItsSound() throws Exception {
        // the media player under Robolectric plays any source it is told the length of
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        host.go("getInfoFoi?id=7-eglise");
        // the page's script: jsSoundPlayers.get(0).playNcSound(...)
        Object sound = host.js("jsSoundPlayers", "get", 0);
        sound.getClass().getMethod("playNcSound", String.class, boolean.class).invoke(sound, "sons/cloche.wav", true);
        PlayerHost.idle(100);
        assertNotNull(created[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
        // the media controller's pause button pauses it; another sound releases it
        sound.getClass().getMethod("pause").invoke(sound);
        assertEquals(ShadowMediaPlayer.State.PAUSED, created[0].getState());
        ShadowMediaPlayer first = created[0];
        sound.getClass().getMethod("playNcSound", String.class, boolean.class).invoke(sound, "/sons/cloche.wav", true);
        PlayerHost.idle(100);
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
    }

    @Test
    public void aFixInsideAPushZoneOfTheStartedRouteOpensThatPageWithItsSoundAndVibration() throws Exception {
        final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the route started: the push pages of its stops (internal/pa) are watched, the location feed goes to the finder
        host.go("selectRoute?id=101010-1655667953473&ready=1");
        PlayerHost.idle(5500);
        ShadowWebView.LoadDataWithBaseURL route = host.page;
        fix(3.37, 45.39);
        assertSame("a fix outside every zone opens nothing", route, host.web.getLastLoadDataWithBaseURL());

        fix(1.5, 45.2);
        host.awaitPage();
        assertTrue(host.url(), host.url().startsWith("content://cam-2023414484/getInfoFoi?id=7-eglise&pushed=true&"));
        // the look and feel's push sound (CuculusC.wav) with the guide's vibration pattern
        assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
        ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
        assertArrayEquals(new long[] {0, 300, 100, 300, 1000, 300, 100, 300}, vibrator.getPattern());

        // the church's count (1) is used up and the mill's recurrence is closed: nothing more is pushed
        ShadowWebView.LoadDataWithBaseURL pushed = host.page;
        fix(3.37, 45.39);
        fix(1.5, 45.2);
        assertSame(pushed, host.web.getLastLoadDataWithBaseURL());
    }

    /** A location fix from the GPS, then time for the push finder (searchIntervalForPushInMs) to take it. */
    static void fix(double longitude, double latitude) throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        PlayerHost.idle(2500);
    }

    @Test
    public void fontSizeUpChangesTheBodyClassOfThePages() throws Exception {
        assertTrue(host.bodyClass().startsWith("fontSize_M "));
        assertTrue(shadowOf(host.player).clickMenuItem(R.id.item_a_plus));
        assertEquals("javascript:changeBodyClass('fontSize_L')", host.web.getLastLoadedUrl());

        host.go("getInfoFoi?id=7-eglise");
        assertTrue(host.bodyClass(), host.bodyClass().startsWith("fontSize_L "));
    }

    @Test
    public void aPageStartsTheVideoScreenWithItsIntent() throws Exception {
        host.go("getInfoFoi?id=7-eglise");
        host.js("videoPlayer", "playVideo", "video/auzon.mp4", 2, 1);

        ShadowActivity.IntentForResult video = host.nextScreen();
        assertEquals(LectureVideo.class.getName(), video.intent.getComponent().getClassName());
        assertEquals("content://cam-2023414484/NC/video/auzon.mp4", video.intent.getStringExtra("video"));

        // less storage than the video needs: the other player
        host.js("videoPlayer", "playVideo", "video/auzon.mp4", 0, 1);
        assertEquals(LectureVideo2.class.getName(), host.nextScreen().intent.getComponent().getClassName());
    }

    @Test
    public void aPageStyleStartsItsScreenAndTheResultOpensTheTargetPage() throws Exception {
        host.go("getInfoFoi?id=9-pano");
        PlayerHost.idle(1500);
        ShadowActivity.IntentForResult pano = host.nextScreen();
        assertEquals(PanoImmersif.class.getName(), pano.intent.getComponent().getClassName());
        assertEquals("{\"next id\": \"7-eglise\"}", pano.intent.getStringExtra("json"));
        assertTrue(pano.intent.getStringExtra("lfDir").endsWith("/wpd/auzonDLFR/lf/garam--auzon/"));

        shadowOf(host.player).receiveResult(pano.intent, Activity.RESULT_OK, new Intent().putExtra("targetIFOI", "7-eglise"));
        host.awaitPage();
        assertTrue(host.url(), host.url().startsWith("content://cam-2023414484/getInfoFoi?id=7-eglise&target=1&"));
    }
}
