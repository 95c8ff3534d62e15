package app.startup.routes;

import portal.config.PortalConfig;

public interface RouteProvider
{
    public void load(PortalConfig config);

    public String indexOf(String id, PortalConfig config);
}
