package com.briravio.auzonDLFR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VirtualVisitCubeOFActivityTest {

    @Test
    public void startsFromItsStylersIntentAndExitsToTheTargetPoi() {
        // the extras VirtualVisitCubeStyler.style puts (its own constants' values)
        HashMap<String, String> rooms = new HashMap<String, String>();
        rooms.put("nef", "{\"pano\":\"nef.jpg\"}");
        Float entranceAzimuth = 42.5f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirtualVisitCubeOFActivity.class)
                .putExtra("ncDir", "/data/wpd/auzonDLFR/NC")
                .putExtra("lfDir", "/data/wpd/auzonDLFR/lf/eglise/")
                .putExtra("language", "fr")
                .putExtra("keys", "{\"virtualvisit.back\":\"Retour\"}")
                .putExtra("fontSize", "fontSize_M")
                .putExtra("VirtualVisitCardboardParameters.json", (String) null)
                .putExtra("VirtualVisitParameters.json", "{\"fov\":70}")
                .putExtra("id", "eglise")
                .putExtra("title", "Église Saint-Pierre")
                .putExtra("low performance", false)
                .putExtra("cardboard enabled", true)
                .putExtra("cardboard default mode", false)
                .putExtra("rooms", rooms)
                .putExtra("initialCallingPoI", "place")
                .putExtra("entryPoint", "nef")
                .putExtra("entranceAzimuth", entranceAzimuth);

        VirtualVisitCubeOFActivity visit = Robolectric.buildActivity(VirtualVisitCubeOFActivity.class, intent).setup().get();
        assertEquals(153, visit._componentId);
        assertEquals("{\"fov\":70}", visit._jsonParams);
        assertArrayEquals(new String[] {"nef"}, visit._roomsIds);
        assertArrayEquals(new String[] {"{\"pano\":\"nef.jpg\"}"}, visit._roomsJSONs);
        assertEquals("FR", visit._language);
        assertEquals(42.5f, visit._entranceAzimuth, 0f);
        assertTrue(visit._cardboardEnabled);
        assertEquals("nef", visit._entryPoint);

        visit.targetIFOIClicked("chapelle", "nef", 90f, "place");
        assertTrue(visit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(visit).getResultCode());
        assertEquals("chapelle&roomId=nef&azimuth=90.00&callingId=place",
                shadowOf(visit).getResultIntent().getStringExtra("targetIFOI"));
    }
}
