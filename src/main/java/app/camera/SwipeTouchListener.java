/*
 * Turns flings on a view into four directional swipe callbacks. onTouch feeds each event to a
 * GestureDetector whose FlingDetector finds the gesture's dominant axis. It fires onSwipeLeft,
 * Right, Up or Down only when both distance and velocity on that axis clear the thresholds. Events
 * the detector does not consume fall back to the view's own handling.
 */
package app.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener implements View.OnTouchListener
{
  public final GestureDetector  gestureDetector         = new GestureDetector(new SwipeTouchListener.FlingDetector());
  public final int              flingTimeout            = 1000;
  public final int              distanceThreshold;
  public final int              velocityThreshold;

  public SwipeTouchListener(int distanceThreshold, int velocityThreshold)
  {
    super();
    // Negative arguments select defaults, so -1 becomes 250 pixels and 1000 velocity units. Zero
    // is kept, so any nonzero movement and speed qualify.
    this.distanceThreshold = distanceThreshold < 0 ? 250 : distanceThreshold;
    this.velocityThreshold = velocityThreshold < 0 ? 1000 : velocityThreshold;
  }

  public static int getDistanceThreshold(SwipeTouchListener listener)
  {
    return listener.distanceThreshold;
  }

  public static int getVelocityThreshold(SwipeTouchListener listener)
  {
    return listener.velocityThreshold;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // A false result, such as for a down event because onDown returns false, passes the event to
    // the view's own onTouchEvent.
    if (!gestureDetector.onTouchEvent(event)) return v.onTouchEvent(event);
    return true;
  }

  public abstract void onSwipeDown();

  public abstract void onSwipeLeft();

  public abstract void onSwipeRight();

  public abstract void onSwipeUp();

  public final class FlingDetector extends GestureDetector.SimpleOnGestureListener
  {
    @Override
    public boolean onDown(MotionEvent e)
    {
      return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      /* Failures before a swipe is recognized report the fling as unhandled. */
      boolean handled = false;
      try
      {
        float diffY = e2.getY() - e1.getY();
        float diffX = e2.getX() - e1.getX();

        // The larger axis decides the direction. For diffX 300 and diffY -100 the swipe is
        // horizontal, and with default thresholds and velocityX 1200 it calls onSwipeRight.
        if (Math.abs(diffX) > Math.abs(diffY))
        {
          // Both comparisons are strict, so a movement of exactly 250 pixels is rejected.
          if (!(Math.abs(diffX) > getDistanceThreshold(SwipeTouchListener.this) && Math.abs(velocityX) > getVelocityThreshold(SwipeTouchListener.this))) return false;

          handled = true;
          if (diffX > 0)
          {
            onSwipeRight();
          }
          else
          {
            onSwipeLeft();
          }
        }
        else
        {

          if (!(Math.abs(diffY) > getDistanceThreshold(SwipeTouchListener.this) && Math.abs(velocityY) > getVelocityThreshold(SwipeTouchListener.this))) return false;

          handled = true;
          // Screen y grows downward, so a positive diffY means a downward swipe.
          if (diffY > 0)
          {
            onSwipeDown();
          }
          else
          {
            onSwipeUp();
          }
        }

      }
      catch(Exception exception)
      {
        // If a swipe callback throws, the method still returns true, because handled was set
        // before the call.
        exception.printStackTrace();
      }

      return handled;
    }
  }
}
