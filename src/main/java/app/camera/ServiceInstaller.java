/*
 * Handles each session event by storing a new ContentUnpacker in the event's store under
 * ParamKeys.keyU.
 */
package app.camera;

import portal.config.ParamKeys;
import app.session.SessionEvent;
import app.session.SessionListener;

public class ServiceInstaller implements SessionListener
{

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(SessionEvent registry)
  {
    registry.getStore().setAttribute( ParamKeys.keyU, new ContentUnpacker() );
  }

}
