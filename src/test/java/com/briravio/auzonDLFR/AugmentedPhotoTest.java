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
public class AugmentedPhotoTest {

    @Test
    public void cameraButtonSavesAPhotoAndReturnsItWithTheLink() throws Exception {
        Intent intent = Sketches.intent("augmented.json")
                .putExtra("AugmentedPictureParameters.json", Sketches.read("lf/auzon/AugmentedPictureParameters.json"))
                .putExtra("photoPrefix", "auzon");
        AugmentedPhoto sketch = Sketches.start(AugmentedPhoto.class, intent, 15);

        Sketches.tap(sketch, sketch.cameraButtonPosition[0], sketch.cameraButtonPosition[1]);

        ShadowActivity shadow = shadowOf(sketch);
        assertTrue(sketch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String target = shadow.getResultIntent().getStringExtra("targetIFOI");
        assertTrue(target, target.startsWith("page-4.html&photo="));
        File photo = new File(target.substring("page-4.html&photo=".length()));
        assertTrue(photo.getName().startsWith("auzon"));
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }
}
