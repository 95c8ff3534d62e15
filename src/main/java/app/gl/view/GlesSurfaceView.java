/*
 * Transparent GLSurfaceView, drawn on top of the window, that turns touch events into calls on its
 * AGlesRenderer. setRenderer keeps the renderer cast to AGlesRenderer, and pause and resume tell
 * it whether its GL context is available. onTouchEvent detects double taps from the time and
 * distance between a new down and the previous stored down. Two-finger moves are sent with the
 * second pointer's coordinates.
 */
package app.gl.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.briravio.android.gles.AGlesRenderer;

public class GlesSurfaceView extends GLSurfaceView {

    public GlesSurfaceView(Context context) {
        super(context);
    }

    /**
     * lastDownTime, touchX and touchY hold the last down that was not taken as a double tap;
     * tapPending is set on release, so only a down that follows an up can become a double tap.
     */
    public long lastDownTime = 0L;
    public float touchX;
    public float touchY;
    public boolean tapPending = false;

    public boolean multiTouch = false;

    @Override
    public void onPause() {
        // The context is marked unavailable before the GL thread pauses and available only after
        // it resumes, so the renderer sees it as available only between resume and pause.
        if(renderer != null)
            renderer.setContextAvailable(false);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(renderer != null)
            renderer.setContextAvailable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // process the touch event
        if(renderer == null)
            return true;

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                boolean handled = false;
                // Example: a down at (100,100) 250 ms after a stored down at (110,105) is about 11
                // px away, so touchDownDouble fires and the stored down stays unchanged; at 300 ms
                // or 30 px or more it is handled as a new single down.
                if(lastDownTime != 0L  && tapPending) {
                    long delta = event.getEventTime() - lastDownTime;

                    float dist  = (float) Math.hypot(event.getX()-touchX, event.getY()-touchY);
                    if ( dist < 30 ) {

                        if ( delta < 300 ) {
                            renderer.touchDownDouble(event.getX(), event.getY());
                            handled = true;
                        }
                    }
                }
                if(!handled) {
                    renderer.touchDown(event.getX(), event.getY());
                    lastDownTime = event.getDownTime();
                    touchX = event.getX();
                    touchY = event.getY();
                }

                tapPending = false;
                break;
            }
            // Up, cancel and outside all release the touch and arm tapPending for the next down.
            case MotionEvent.ACTION_UP: {
            }
            // FALLTHROUGH
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                if(renderer != null)
                    renderer.touchUp();

                tapPending = true;
                break;
            }
            // second pointer down
            case 261: {
                multiTouch = true;
                renderer.touchDown(event.getX(), event.getY());
                break;
            }
            // second pointer up
            case 262: {
                multiTouch = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // With one pointer, moves are forwarded only when that pointer's id is 0, so a
                // second finger left on the screen after the first lifts does not drag.
                if(event.getPointerCount() < 2) {

                    if(event.getPointerId(0) == 0) {
                        if(renderer != null)
                            renderer.touchMove(event.getX(), event.getY(), false, 0, 0);
                    }

                    break;
                }

                // The second pointer's coordinates are sent along with the first's; an
                // IllegalArgumentException thrown by the event drops only this move.
                if(multiTouch) {
                    try {
                        final int secondFingerIndex = event.getPointerId(1);

                        if(renderer != null)
                            renderer.touchMove(event.getX(), event.getY(), true, event.getX(secondFingerIndex), event.getY(secondFingerIndex));
                    }
                    catch(IllegalArgumentException e) { }
                }

                break;
            }
        }
        return true;
    }

    public AGlesRenderer renderer               = null;
    @Override
    public void setRenderer(Renderer renderer) {
        // The cast throws ClassCastException for a renderer that is not an AGlesRenderer; the
        // transparent format lets content behind the surface show wherever nothing is drawn.
        this.renderer = ((AGlesRenderer)renderer);
        super.setRenderer(renderer);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }
}
