package app.thumb.compute;

import c.a.t.log.Logger;
import framework.Plugin;
import framework.PluginContext;
import framework.Registrar;
import portal.config.ParamKeys;
import portal.config.PortalConfig;

public abstract class ThumbnailListener implements Plugin, PortalConfig.Lifecycle {

    public abstract ThumbnailWorkerApi createComputer(Registrar registrar);

    @Override
    public void activate(PortalConfig config) {
        ThumbnailWorkerApi computer = (ThumbnailWorkerApi) ((Registrar) config.getAttribute(ParamKeys.registrarKey)).lookup(ThumbConstants.rootName);
        if (computer != null) computer.start2();
    }

    @Override
    public void onInitialize(PluginContext hub) {
        long beginTime = System.currentTimeMillis();
        Registrar registrar = hub.getRegistrar();
        ThumbnailWorkerApi computer = createComputer(registrar);
        hub.getRegistrar().register(ThumbConstants.rootName, computer);
        PortalConfig config = (PortalConfig) registrar.lookup(ParamKeys.defaultKey);
        config.setAttribute(ThumbConstants.lockedCache, computer);
        config.addLifecycle(this);
        if (Logger.getInstance().isEnabled()) {
            long finishTime = System.currentTimeMillis();
            Logger.getInstance().log("thumbnail computer init in : " + (finishTime - beginTime) + " ms", 2);
        }
    }

}
