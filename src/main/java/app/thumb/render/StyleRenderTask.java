/*
 * Serves a styled text response. render lazily creates the StyleSource from the registrar's
 * ProviderFactory, styles the request options with the resource provider and config, and writes
 * the result through the ErrorResponder. The task sequencer stays suspended for the whole
 * rendering and is resumed in a finally block. renderNamed only wraps a payload and a draft flag
 * into options.
 */
package app.thumb.render;

import app.map.render.ProviderFactory;
import app.map.render.RequestBase;
import app.scheduler.TaskSequencer;
import app.startup.AbstractAppServlet;
import app.ui.resource.ObjectArrayList;
import app.ui.resource.ResourceException;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.TextElement;
import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import portal.history.UrlHistoryUtils;

import java.io.IOException;

public abstract class StyleRenderTask extends AbstractAppServlet {

    public StyleSource style;
    /**
     * Passed to ProviderFactory.create when the style is first built, so changing it has no effect
     * once style is set.
     */
    public boolean forceRefresh;

    public StyleRenderTask() {
        style = null;
        forceRefresh = false;
    }

    public void render(ServletRequest request, ServletResponse response, RequestBase.Options criteria) throws IOException {
        Registrar registrar = getRegistrar();
        TaskSequencer sequencer = (TaskSequencer) registrar.getAttribute(ParamKeys.sequencerKey);
        ErrorResponder errors = (ErrorResponder) registrar.getAttribute(ParamKeys.errorResponderKey);
        // The style is built once and kept for later calls. If no factory is registered, it stays
        // null.
        if (style == null) {
            ProviderFactory source = (ProviderFactory) registrar.getAttribute(ProviderFactory.defaultKey);
            if (source != null) style = source.create(forceRefresh);
        }
        try {
            sequencer.suspend();
            UrlHistoryUtils.removeUrlCount(registrar, getServletPath(), 2);
            try {
                PortalConfig config = (PortalConfig) registrar.getAttribute(ParamKeys.defaultKey);
                ResourceProvider carousel = (ResourceProvider) config.getAttribute(ParamKeys.resourceProviderKey);
                // The style receives the resource provider first and the config second.
                ObjectArrayList args = new ObjectArrayList(new Object[] {carousel, config});
                TextElement text = (TextElement) style.style(criteria, args);
                errors.writeText(response, text);
            } catch (ResourceException closed) {
                closed.printStackTrace();
                errors.respondWithError(response, getServletPath());
            }
        } finally {
            // Also runs when writing throws an IOException, so this method does not leave the
            // sequencer suspended.
            sequencer.resume();
        }
    }

    public void renderNamed(ServletRequest request, ServletResponse response, String payload, boolean draft) throws IOException {
        render(request, response, new RequestBase.Options(payload, draft));
    }

}
