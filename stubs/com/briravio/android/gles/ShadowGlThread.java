package com.briravio.android.gles;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GLSurfaceView's GL thread (EGL is native and absent under Robolectric): setRenderer keeps the
 * renderer and starts no thread; drawFrames(), called on the main thread, plays the GL thread's part for every renderer set so far
 * (surface created, size given, frames drawn until its command queue is empty); onPause and onResume, which would
 * reach that thread, do nothing. Replaces GLSurfaceView's setRenderer, onPause and onResume.
 */
@Implements(GLSurfaceView.class)
public class ShadowGlThread {

    public static final List<GLSurfaceView.Renderer> renderers = new ArrayList<GLSurfaceView.Renderer>();
    private static final List<GLSurfaceView.Renderer> created = new ArrayList<GLSurfaceView.Renderer>();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        synchronized (renderers) {
            renderers.add(renderer);
        }
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    /** What the GL thread would do next: draws frames (at most 200 per renderer) until no command is left. */
    public static void drawFrames() {
        List<GLSurfaceView.Renderer> all;
        synchronized (renderers) {
            all = new ArrayList<GLSurfaceView.Renderer>(renderers);
        }
        for (GLSurfaceView.Renderer r : all) {
            if (!created.contains(r)) {
                created.add(r);
                r.onSurfaceCreated(null, null);
                r.onSurfaceChanged(null, 480, 320);
                r.onDrawFrame(null);
                r.onDrawFrame(null);
                // the renderer tells its listeners on the main thread that it is ready
                idleMainLooper();
            }
            for (int i = 0; i < 200; i++) {
                r.onDrawFrame(null);
                if (r instanceof AGlesRenderer && i > 2 && ((AGlesRenderer) r)._glThreadCommandList.commands.isEmpty()) {
                    break;
                }
            }
        }
    }

    /** Runs what is posted to the main thread (Robolectric's ShadowLooper, found at run time: this file builds without it). */
    private static void idleMainLooper() {
        try {
            Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clear() {
        synchronized (renderers) {
            renderers.clear();
            created.clear();
        }
    }
}
