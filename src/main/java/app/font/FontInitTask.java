package app.font;

import portal.config.ParamKeys;
import portal.config.PortalConfig;
import c.a.t.log.Logger;

import framework.core.Context;
import framework.core.Plugin;
import framework.core.Registrar;

/**
 * Puts the FontSizeController in the registrar and registers itself as a lifecycle of the default
 * portal configuration.
 */
public class FontInitTask implements Plugin, PortalConfig.Lifecycle {

    public FontSizeController createFontSizeController(Registrar registrar) {
        throw null;
    }

    @Override
    public void activate(PortalConfig config) {
        
    }

    @Override
    public void init(Context context) {
        long start = System.currentTimeMillis();
        Registrar registrar = context.getRegistrar();
        FontSizeController fontSizeController = createFontSizeController(registrar);
        context.getRegistrar().put(FontSettings.fontClass, fontSizeController);
        PortalConfig defaultConfig = (PortalConfig) registrar.get(ParamKeys.defaultKey);
        defaultConfig.addLifecycle(this);
        
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log("font manager init in : " + (System.currentTimeMillis() - start) + " ms", 2);
        }
    }

}
