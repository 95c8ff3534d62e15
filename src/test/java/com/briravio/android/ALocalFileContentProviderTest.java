package com.briravio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.net.Uri;

import app.camera.AppConfig;

import com.briravio.auzonDLFR.LocalFileContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's provider, rooted as the Player roots it: at the data folder of the Player's settings
 * (here the sample guide).
 */
@RunWith(RobolectricTestRunner.class)
public class ALocalFileContentProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        ALocalFileContentProvider.rootDir = null;
        APlayer.settings = new AppConfig();
        APlayer.settings.appData = new File("stubs/content").getAbsolutePath();
        Robolectric.setupContentProvider(LocalFileContentProvider.class, "cam-2023414484");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        APlayer.settings = null;
        ALocalFileContentProvider.rootDir = null;
    }

    @Test
    public void opensADataFileByItsContentUri() throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse("content://cam-2023414484/NC/video/auzon.srt"))) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals("1\n00:00:01,000 --> 00:00:03,500\nBienvenue à Auzon.\n", text.substring(0, text.indexOf("\n\n") + 1));
        }
    }

    @Test
    public void refusesMissingFilesAndFilesOutsideTheDataFolder() {
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse("content://cam-2023414484/NC/video/absent.srt")));
        FileNotFoundException outside = assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse("content://cam-2023414484/../pom.xml")));
        assertEquals("/../pom.xml", outside.getMessage());
    }
}
