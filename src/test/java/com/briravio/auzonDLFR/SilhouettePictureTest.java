package com.briravio.auzonDLFR;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

        Sketches.returnedPhoto(sketch, "page-5.html&photo1=");
    }

    @Test
    public void aPhotoThatCannotBeSavedKeepsTheScreenOpen() throws Exception {
        Intent intent = Sketches.intent("silhouette.json")
                .putExtra("SilhouettePictureParameters.json", Sketches.read("lf/auzon/SilhouettePictureParameters.json"));
        SilhouettePicture sketch = Sketches.start(SilhouettePicture.class, intent, 15);
        // a file where the photos' folder goes
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        new File(pictures, "Calaisis").createNewFile();

        Sketches.tap(sketch, sketch.cameraIconPos[0], sketch.cameraIconPos[1]);

        assertFalse(sketch.isFinishing());
    }
}
