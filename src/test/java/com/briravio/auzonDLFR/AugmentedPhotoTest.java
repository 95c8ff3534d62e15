package com.briravio.auzonDLFR;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

        File photo = Sketches.returnedPhoto(sketch, "page-4.html&photo=");
        assertTrue(photo.getName().startsWith("auzon"));
    }
}
