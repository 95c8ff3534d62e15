/*
 * Builds a font size controller from the session's registrar on each session event and stores it
 * there under the font settings key. It then registers this object as a lifecycle on the default
 * portal configuration taken from the same registrar, and logs the elapsed time when logging is
 * enabled; the activate callback it receives does nothing.
 */
package app.font;

import portal.config.ParamKeys;
import portal.config.PortalConfig;
import c.a.t.log.Logger;

import app.session.SessionEvent;
import app.session.SessionListener;
import app.session.Registrar;

/**
 * Puts the FontSizeController in the registrar and registers itself as a lifecycle of the default
 * portal configuration.
 */
public class FontInitTask implements SessionListener, PortalConfig.Lifecycle {

    public FontSizeController createFontSizeController(Registrar registrar) {
        throw null;
    }

    @Override
    public void activate(PortalConfig config) {
        
    }

    @Override
    public void handle(SessionEvent context) {
        long start = System.currentTimeMillis();
        Registrar registrar = context.getStore();
        FontSizeController fontSizeController = createFontSizeController(registrar);
        context.getStore().setAttribute(FontSettings.fontClass, fontSizeController);
        // The default configuration must already be in the registrar, otherwise defaultConfig is
        // null and addLifecycle throws.
        PortalConfig defaultConfig = (PortalConfig) registrar.getAttribute(ParamKeys.defaultKey);
        defaultConfig.addLifecycle(this);
        
        if (Logger.getInstance().isEnabled()) {
            Logger.getInstance().log("font manager init in : " + (System.currentTimeMillis() - start) + " ms", 2);
        }
    }

}
