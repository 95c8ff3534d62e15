package app.camera;

import portal.config.ParamKeys;
import service.registry.Installer;
import service.registry.Registry;

public class ServiceInstaller implements Installer
{

  /**
   * {@inheritDoc}
   */
  @Override
  public void install(Registry registry)
  {
    registry.getBindings().bind( ParamKeys.keyU, new ContentUnpacker() );
  }

}
