package app.poi3;

import portal.config.PortalConfig;
import portal.ids.IdGenerator;

/**
 * Holds some keys used to place a search context and its result into a server
 * config.
 * 
 */
public interface PoiKeys
{
  public static final String defaultKey = IdGenerator.nextIdString();

  public static final PortalConfig.Key contextKey = new PortalConfig.Key();

  public static final PortalConfig.Key resultKey = new PortalConfig.Key();

  public static final PortalConfig.Key filterKey = new PortalConfig.Key();

  public static final PortalConfig.Key finderKey = new PortalConfig.Key();
}
