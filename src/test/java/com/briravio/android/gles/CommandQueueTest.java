package com.briravio.android.gles;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/* The GL thread's command queue: one pending location update at a time, flagged commands first, at most 129 queued. */
public class CommandQueueTest {

    public void glThreadUpdateLocation(float x) {
    }

    public void zoomIn() {
    }

    @Test
    public void keepsTheLatestLocationPutsFlaggedFirstAndDropsPastTheLimit() throws Exception {
        Method location = getClass().getMethod("glThreadUpdateLocation", float.class);
        Method zoom = getClass().getMethod("zoomIn");
        AGlesRenderer.CommandQueue queue = new AGlesRenderer.CommandQueue();

        queue.addCommand(location, 1f);
        queue.addCommand(zoom, (Object[]) null);
        queue.addCommand(location, 2f);
        queue.addFlaggedCommand(true, zoom, (Object[]) null);

        assertEquals(3, queue.commands.size());
        assertEquals("zoomIn", queue.dequeue().getMethodName());
        assertEquals("zoomIn", queue.dequeue().getMethodName());
        assertEquals(2f, queue.dequeue().args[0]);

        for (int i = 0; i < 200; i++) {
            queue.addCommand(zoom, (Object[]) null);
        }
        assertEquals(129, queue.commands.size());
    }
}
