package com.briravio.auzonDLFR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class BigImagesTest {

    @Test
    public void virtualModeRadioButtonsPickThePastImageAndBackCloses() throws Exception {
        HashMap<String, String> keys = new HashMap<>();
        keys.put("bigimages.back.buttontext", "Retour");
        Intent intent = Sketches.intent("bigimages.json")
                .putExtra("BigImagesParameters.json", Sketches.read("lf/auzon/BigImagesParameters.json"))
                .putExtra("keys", keys);
        BigImages sketch = Sketches.start(BigImages.class, intent, 25);
        assertFalse(sketch.introShowing);
        assertEquals("Retour", sketch.backLabel.text);

        Sketches.tap(sketch, sketch.virtualButton.position[0], sketch.virtualButton.position[1]);
        assertTrue(sketch.running);
        assertFalse(sketch.calibrating);

        BigImages.Button2 second = sketch.radioButtons.buttons[1];
        Sketches.tap(sketch, second.position[0], second.position[1]);
        assertEquals(1, sketch.radioButtons.selected);
        assertEquals("1950", sketch.currentIndication);
        Sketches.frames(2);

        Sketches.tap(sketch, sketch.backButton.position[0], sketch.backButton.position[1]);
        assertTrue(sketch.isFinishing());
        assertEquals(2005, shadowOf(sketch).getResultCode());
    }
}
