package com.briravio.android.gles;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for GLSurfaceView's GL thread (EGL is native and absent under Robolectric): setRenderer keeps the
 * renderer and starts no thread; drawFrames(), called on the main thread, plays the GL thread's part for every renderer set so far
 * (surface created, size given, frames drawn until its command queue is empty). Replaces GLSurfaceView.setRenderer.
 */
@Implements(GLSurfaceView.class)
public class ShadowGlThread extends ShadowGLSurfaceView {

    public static final List<GLSurfaceView.Renderer> renderers = new ArrayList<GLSurfaceView.Renderer>();
    private static final List<GLSurfaceView.Renderer> created = new ArrayList<GLSurfaceView.Renderer>();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        synchronized (renderers) {
            renderers.add(renderer);
        }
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
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < 200; i++) {
                r.onDrawFrame(null);
                if (r instanceof AGlesRenderer && i > 2 && ((AGlesRenderer) r)._glThreadCommandList.commands.isEmpty()) {
                    break;
                }
            }
        }
    }

    public static void clear() {
        synchronized (renderers) {
            renderers.clear();
            created.clear();
        }
    }
}
