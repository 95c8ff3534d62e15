package com.briravio.auzonDLFR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class SilhouettePictureTest {

    @Test
    public void cameraButtonSavesThePhotoWithEachOverlayAndReturnsThemWithTheLink() throws Exception {
        Intent intent = Sketches.intent("silhouette.json")
                .putExtra("SilhouettePictureParameters.json", Sketches.read("lf/auzon/SilhouettePictureParameters.json"))
                .putExtra("photoPrefix", "auzon");
        SilhouettePicture sketch = Sketches.start(SilhouettePicture.class, intent, 15);

        Sketches.tap(sketch, sketch.cameraIconPos[0], sketch.cameraIconPos[1]);

        ShadowActivity shadow = shadowOf(sketch);
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String target = shadow.getResultIntent().getStringExtra("targetIFOI");
        assertTrue(target, target.startsWith("page-5.html&photo1="));
        byte[] jpeg = Files.readAllBytes(new File(target.substring("page-5.html&photo1=".length())).toPath());
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }
}
