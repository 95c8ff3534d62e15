package portal.config;

/**
 * Something that passes notifications on to its listeners.
 */
public interface Notifier
{
  /**
   * A party notified by a Notifier (the position poller of app.camera.AbstractGpsTracker).
   */
  public static interface Listener
  {
  }
}
