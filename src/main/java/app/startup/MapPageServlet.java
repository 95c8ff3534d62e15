/*
 * Produces the map page as text. It builds a style context from the resource provider, the portal
 * configuration and the merged request parameters. Then, with the task sequencer suspended, it
 * wraps MVD_ID (or a default id) and the layer parameter in a ConfigEntry and styles it with the
 * StyleSource held in the configuration. A PortalException from styling becomes a fixed error
 * message.
 */
package app.startup;

import map.carto.ConfigEntry;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.core.portal.error.PortalException;
import app.ui.resource.ObjectArrayList;
import app.ui.resource.ResourceException;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyledElement;
import app.ui.resource.TextElement;
import app.scheduler.TaskSequencer;
import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.io.IOException;
import java.util.Map;

public class MapPageServlet extends AbstractAppServlet {

	@Override
	public void handleRequest(ServletRequest req, ServletResponse resp) throws IOException {
		Registrar reg = this.getRegistrar();
		ErrorResponder errResponder = (ErrorResponder)reg.getAttribute(ParamKeys.keyE);
		TaskSequencer tmrTask = (TaskSequencer)reg.getAttribute(ParamKeys.keyA);
		PortalConfig cfg = (PortalConfig)reg.getAttribute(ParamKeys.defaultKey);
		StyleSource style = (StyleSource)cfg.getAttribute(ParamKeys.slotAa);
		// Built before the try block, so a failure here occurs before suspend, and resume is not
		// called.
		ObjectArrayList context = createStyleContext(reg, cfg, collectParams(req));
		try {
			tmrTask.suspend();
			String mvdId = req.getParameter("MVD_ID");
			if (mvdId == null) {
				mvdId = ParamKeys.keyL;
			}
			// Null when the layer parameter is absent; it is passed on unchanged.
			String type = req.getParameter("layer");
			try {
				// The style source must return a TextElement here, or the cast fails.
				TextElement styled = (TextElement)styleMapPage(mvdId, type, style, context);
				errResponder.writeText(resp, styled);
			} catch (PortalException e) {
				errResponder.respondWithError(resp, "cannot show map page");
			}
		} finally {
			tmrTask.resume();
		}
	}

	/**
	 * A ResourceException is wrapped in a PortalException with code 0, which handleRequest reports
	 * as an error message.
	 */
	public StyledElement styleMapPage(String mvdId, String type, StyleSource style, StyleSource.ResourceMarker context)
			throws PortalException {
		ConfigEntry mapConfig = new ConfigEntry(mvdId, type);
		try {
			StyledElement token = (StyledElement)style.style(mapConfig, context);
			return token;
		} catch (ResourceException e) {
			throw new PortalException(0, e);
		}
	}

	/**
	 * List order: resource provider, then configuration, then the parameter map.
	 */
	public ObjectArrayList createStyleContext(Registrar reg, PortalConfig cfg, Map params) {
		ResourceProvider resProvider = (ResourceProvider)cfg.getAttribute(ParamKeys.slotX);
		return new ObjectArrayList(new Object[] { resProvider, cfg, params });
	}
}
