package com.briravio.auzonDLFR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;

import app.ui.dialog.DoubleProgressDialogIds;
import com.briravio.android.APlayerLauncher;
import host.ContentServer;
import host.CrcManifest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/* The launcher Main against the content server stand-in serving a copy of stubs/content. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Class<? extends Activity> main = Main.class;
    File content;
    ContentServer server;
    Application app;

    @Before
    public void serveTheSampleGuide() throws Exception {
        app = RuntimeEnvironment.getApplication();
        content = tmp.newFolder("content");
        Path from = new File("stubs/content").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = content.toPath().resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        server = Launch.serve(content);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    List<String> guideFilesServed() {
        List<String> names = new ArrayList<String>();
        for (String n : server.served) {
            if (!n.endsWith(".CRC")) {
                names.add(n);
            }
        }
        return names;
    }

    String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstStartDownloadsTheGuideAndStartsThePlayerWithItsExtras() throws Exception {
        APlayerLauncher launcher = (APlayerLauncher) Launch.start(main);

        File dataDir = new File(launcher.launchInfo.dataDir);
        assertEquals(new File(app.getFilesDir(), "wpd/auzonDLFR"), dataDir);
        assertTrue(new File(dataDir.getParentFile(), ".nomedia").exists());
        assertEquals(read(new File(content, "conf/auzonDLFR.properties")), read(new File(dataDir, "conf/auzonDLFR.properties")));
        assertEquals(read(new File(content, "auzonDLFR-DL-fr.CRC")), read(new File(dataDir, "auzonDLFR-DL-fr.CRC")));
        assertTrue(new File(dataDir, "conf/routesDLed/101010-1655667953473-FR.CRC").exists());
        assertTrue(new File(dataDir, "conf/routesDLed/101010-1655670751447-FR.CRC").exists());
        assertTrue(guideFilesServed().contains("conf/auzonDLFR.properties"));
        boolean progressShown = false;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            progressShown |= d instanceof DoubleProgressDialogIds;
        }
        assertTrue(progressShown);

        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("com.briravio.auzonDLFR.Player", player.getComponent().getClassName());
        assertEquals("auzonDLFR", player.getStringExtra("appName"));
        assertEquals(dataDir.getPath(), player.getStringExtra("appData"));
        assertEquals("http://localhost:8765/auzon/1/auzonDLFR", player.getStringExtra("appRemoteData"));
        assertEquals("1.0", player.getStringExtra("version"));
        assertEquals("auzonDLFR-DL-fr.CRC", player.getStringExtra("remoteCRCName"));
        assertFalse(player.getBooleanExtra("backgroundDownload", true));
        assertEquals(1, player.getIntExtra("completionVersion", 0));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void secondStartWithTheSameCrcDownloadsNothing() throws Exception {
        Launch.start(main);
        shadowOf(app).getNextStartedActivity();
        server.served.clear();

        Launch.start(main);

        assertEquals(Arrays.asList(), guideFilesServed());
        assertTrue(server.served.contains("auzonDLFR-DL-fr.CRC"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.downloading)));
        assertEquals("com.briravio.auzonDLFR.Player", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangedFileIsDownloadedAgainAndTheOthersKept() throws Exception {
        File page = new File(content, "conf/extra.txt");
        Files.write(page.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        CrcManifest.write(content, CrcManifest.DEFAULT_NAME);
        APlayerLauncher launcher = (APlayerLauncher) Launch.start(main);
        shadowOf(app).getNextStartedActivity();
        File dataDir = new File(launcher.launchInfo.dataDir);
        File properties = new File(content, "conf/auzonDLFR.properties");
        Files.write(properties.toPath(), (read(properties) + "changed=1\n").getBytes(StandardCharsets.UTF_8));
        CrcManifest.write(content, CrcManifest.DEFAULT_NAME);
        server.served.clear();

        Launch.start(main);

        assertEquals(Arrays.asList("conf/auzonDLFR.properties"), guideFilesServed());
        assertEquals(read(properties), read(new File(dataDir, "conf/auzonDLFR.properties")));
        assertEquals("kept", read(new File(dataDir, "conf/extra.txt")));
        assertEquals(read(new File(content, "auzonDLFR-DL-fr.CRC")), read(new File(dataDir, "auzonDLFR-DL-fr.CRC")));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.uptodate)));
        assertEquals("com.briravio.auzonDLFR.Player", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkAndNoGuideShowsTheErrorDialogWhoseButtonClosesTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity launcher = Launch.start(main);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.noDataNoConnexionTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.noDataNoConnexionMessage), shadowOf(dialog).getMessage().toString());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.noCxForUpdates)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.served.isEmpty());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noNetworkWithTheGuideThereStartsThePlayerAndSaysSo() throws Exception {
        Launch.start(main);
        shadowOf(app).getNextStartedActivity();
        server.served.clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity launcher = Launch.start(main);

        assertTrue(ShadowToast.showedToast(app.getString(R.string.noCxForUpdates)));
        assertTrue(server.served.isEmpty());
        assertTrue(launcher.isFinishing());
        assertEquals("com.briravio.auzonDLFR.Player", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whenRoamingTheConfirmOfThePromptStartsTheUpdate() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo roaming = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true);
        roaming.setRoaming(true);
        shadowOf(cm).setActiveNetworkInfo(roaming);

        Activity launcher = Launch.start(main);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.roamingConnexionTitle), shadowOf(prompt).getTitle().toString());
        assertTrue(server.served.isEmpty());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Launch.runUntilSettled(launcher);

        assertTrue(guideFilesServed().contains("conf/auzonDLFR.properties"));
        assertEquals("com.briravio.auzonDLFR.Player", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aListedFileTheServerLacksFailsTheFirstStartAfterItsRetries() throws Exception {
        assertTrue(new File(content, "conf/auzonDLFR.properties").delete());

        Activity launcher = Launch.start(main);

        assertTrue(ShadowToast.showedToast(app.getString(R.string.essai, 5, 5)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.noDataForApp, app.getString(R.string.app_name))));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.cannotStartApp, app.getString(R.string.app_name))));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
