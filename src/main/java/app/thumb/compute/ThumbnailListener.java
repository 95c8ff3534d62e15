/*
 * Creates the thumbnail computer when a session event arrives and starts it once the configuration
 * is activated. handle stores the new computer under rootName in the registrar and under
 * lockedCache in the default PortalConfig, then registers this listener as a lifecycle. activate
 * later looks the computer up by rootName and calls start2 only if one is found. The setup time is
 * logged only when logging is enabled.
 */
package app.thumb.compute;

import c.a.t.log.Logger;
import app.session.SessionListener;
import app.session.SessionEvent;
import app.session.Registrar;
import portal.config.ParamKeys;
import portal.config.PortalConfig;

public abstract class ThumbnailListener implements SessionListener, PortalConfig.Lifecycle {

    public abstract ThumbnailWorkerApi createComputer(Registrar registrar);

    @Override
    public void activate(PortalConfig config) {
        ThumbnailWorkerApi computer = (ThumbnailWorkerApi) ((Registrar) config.getAttribute(ParamKeys.registrarKey)).getAttribute(ThumbConstants.rootName);
        if (computer != null) computer.start2();
    }

    @Override
    public void handle(SessionEvent hub) {
        long beginTime = System.currentTimeMillis();
        Registrar registrar = hub.getStore();
        ThumbnailWorkerApi computer = createComputer(registrar);
        hub.getStore().setAttribute(ThumbConstants.rootName, computer);
        PortalConfig config = (PortalConfig) registrar.getAttribute(ParamKeys.defaultKey);
        config.setAttribute(ThumbConstants.lockedCache, computer);
        config.addLifecycle(this);
        if (Logger.getInstance().isEnabled()) {
            long finishTime = System.currentTimeMillis();
            Logger.getInstance().log("thumbnail computer init in : " + (finishTime - beginTime) + " ms", 2);
        }
    }

}
