package app.startup.routes;

import portal.config.PortalConfig;
import portal.ids.IdGenerator;

public interface RouteProviderKeys
{
    public static final String providerKey = IdGenerator.nextIdString();
    public static final PortalConfig.Key providerSlot = new PortalConfig.Key();
}
