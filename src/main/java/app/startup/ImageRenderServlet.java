/*
 * Renders the layers of a requested map bundle as SVG. The bundle is picked from the registrar's
 * bundle map by the MVD_ID parameter, falling back to a default name. The layer type parameter, or
 * a default type, is stored into the bundle before its render context is built. The composite
 * renderer then resolves those layers against the viewport of the default bundle. A null result
 * produces an empty SVG fragment.
 */
package app.startup;

import map.carto.MapBundle;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.ui.resource.ObjectArrayList;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceException;
import app.ui.resource.ResourceProvider;
import app.render.style.StyleResult;
import app.render.data.LayerType;
import app.render.markup.CompositeRenderer;
import app.svg.text.BufferedText;
import app.scheduler.TaskSequencer;
import app.push.PushConstants;
import app.push.PushManager;
import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.io.IOException;
import java.util.Map;

public class ImageRenderServlet extends AbstractAppServlet {

	@Override
	public void handleRequest(ServletRequest req, ServletResponse resp) throws IOException {
		Registrar reg = this.getRegistrar();
		ErrorResponder errResponder = (ErrorResponder)reg.getAttribute(ParamKeys.keyE);
		TaskSequencer tmrTask = (TaskSequencer)reg.getAttribute(ParamKeys.keyA);
		Map mvdList = (Map)reg.getAttribute(ParamKeys.keyN);
		// Default bundle, used below only for its viewport.
		MapBundle mvd = (MapBundle)mvdList.get(ParamKeys.keyM);
		String mvdName = req.getParameter("MVD_ID");
		if (mvdName == null) {
			mvdName = ParamKeys.keyL;
		}
		String typeKey = LayerType.LAYER_TYPE_THIRD;
		String type = req.getParameter(typeKey);
		if (type == null) {
			type = LayerType.LAYER_TYPE_FIRST;
		}
		// Null when no bundle is registered under mvdName; the call on it below then throws, and
		// service turns that into an error response.
		MapBundle selectedMvd = (MapBundle)mvdList.get(mvdName);
		CompositeRenderer pipeline = (CompositeRenderer)reg.getAttribute(ParamKeys.keyH);
		PortalConfig cfg = (PortalConfig)reg.getAttribute(ParamKeys.defaultKey);
		ResourceProvider presp = (ResourceProvider)cfg.getAttribute(ParamKeys.slotX);
		try {
			tmrTask.suspend();
				// Done before buildRenderContext, which reads the bundle's extras.
				selectedMvd.putExtra(typeKey, type);
				ObjectCollection context = buildRenderContext(selectedMvd, presp, cfg, reg);
				// layers of the requested bundle, viewport of the default bundle
				StyleResult result = pipeline.resolve(selectedMvd.getLayers(), mvd.getViewport(), context);
				if (result != null)
					errResponder.writeSvg(resp, result);
				else
					errResponder.writeSvgFragment(resp, new BufferedText(new StringBuffer()));
		} finally {
			tmrTask.resume();
		}
	}

	/**
	 * Context order is extras (only when non-null), then resource provider, configuration and push
	 * manager, so the list has three or four entries.
	 */
	public ObjectCollection buildRenderContext(MapBundle mvd, ResourceProvider presp, PortalConfig cfg, Registrar reg) {
		ObjectCollection context = null;

		PushManager pushManager = (PushManager)cfg.getAttribute(PushConstants.firstSetting);
		if (mvd.getExtras() == null)
			context = new ObjectArrayList(new Object[] { presp, cfg, pushManager });
		else {
			context = new ObjectArrayList(new Object[] { mvd.getExtras(), presp, cfg, pushManager });
		}
		return context;
	}
}
