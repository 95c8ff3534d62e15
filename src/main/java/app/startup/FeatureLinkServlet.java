/*
 * Renders the linked page for a feature and writes it through the ErrorResponder stored in the
 * registrar. The id and category parameters select the feature and a category table. Without a
 * category, the feature's type, or the broker's lookup of the id, takes its place. The category's
 * first target id picks a style, which styles the feature against a context of portal objects,
 * request parameters and all registrar attributes. A refused layer type gives an empty HTML reply;
 * any failure gives a translated error.
 */
package app.startup;

import app.map.render.Translator;
import portal.config.CategoryFilter;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.core.portal.error.PortalException;
import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;
import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.font2.Font;
import app.font2.Table;
import app.kml.feature.KmlDocument;
import app.ui.resource.ObjectArrayList;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceException;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.ui.resource.StyledElement;
import app.ui.resource.TextElement;
import app.render.data.LayerType;
import app.scheduler.TaskSequencer;
import app.resource.ResourceRoot;
import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeatureLinkServlet extends AbstractAppServlet {

	@Override
	public void handleRequest(ServletRequest req, ServletResponse resp) {
		Registrar reg = this.getRegistrar();
		ErrorResponder errResponder = (ErrorResponder)reg.getAttribute(ParamKeys.keyE);
		TaskSequencer tmrTask = (TaskSequencer)reg.getAttribute(ParamKeys.keyA);

		RoutableBroker broker = (RoutableBroker)reg.getAttribute(ParamKeys.keyG);
		PortalConfig cfg = (PortalConfig)reg.getAttribute(ParamKeys.defaultKey);
		try {
			tmrTask.suspend();
			String featureId = req.getParameter("id");
			// Falls back to a request attribute of the same name when the query has no id
			// parameter.
			if (featureId == null) {
				featureId = (String)req.getAttribute("id");
			}
			String catIdStr = req.getParameter("category");
			// -1 means no category was given, and loadLinkedPage then derives one; a non-numeric
			// value is treated the same way.
			int catId = -1;
			if (catIdStr != null) {
				try {
					catId = Integer.valueOf(catIdStr);
				} catch (NumberFormatException e) {
					catId = -1;
				}
			}
			Map params = collectParams(req);
			try {
				TextElement text = (TextElement)this.loadLinkedPage(reg, cfg, featureId, broker, catId, params);
				if (text != null) {
					errResponder.writeText(resp, text);
				} else
					errResponder.writeHtml(resp, "");
			} catch (Exception e) {
				e.printStackTrace();
				errResponder.respondWithError(resp, Translator.translate("error.link.to.ifoi.not.available"));
			}
		} finally {
			tmrTask.resume();
		}
	}

	public StyleToken applyStyle(KmlDocument feature, StyleSource style, ObjectCollection context, Registrar reg) throws ResourceException {
		StyleToken token = null;
		token = style.style(feature, context);
		return token;
	}

	public int resolveIndex(Registrar reg, String featureId, RoutableBroker broker, KmlDocument feature) throws PortalException {
		int featureIdx = -1;
		// If the feature was found, its type is reused as the category index. Otherwise the broker
		// looks up the id, and a failure there becomes PortalException code 2.
		if (feature != null) {
			featureIdx = feature.getType();
		} else
			try {
				featureIdx = broker.lookup(featureId).getType();
			} catch (BrokerException e) {
				throw new PortalException(2, e);
			}
		return featureIdx;
	}

	public ObjectCollection createContext(ResourceProvider presp, Table category, ResourceRoot snapshot, RoutableBroker broker, Font registry, PortalConfig cfg, Map params, Registrar reg) {
		ObjectCollection context = new ObjectArrayList(new Object[] { presp, category, snapshot, broker, registry, cfg, params }, attributesOf(reg));
		return context;
	}

	public KmlDocument findFeature(Registrar reg, String featureId, RoutableBroker broker) {
		KmlDocument feature = null;
		try {
			// A null or empty id, or a broker failure, leaves feature null; resolveIndex then
			// tries the id through broker.lookup.
			if ((featureId != null) && (featureId.length() > 0))
				feature = broker.query(featureId);
		} catch (BrokerException ignored) {
		}
		return feature;
	}

	public StyledElement loadLinkedPage(Registrar reg, PortalConfig cfg, String featureId, RoutableBroker broker, int catId, Map params) throws PortalException {
		KmlDocument feature = findFeature(reg, featureId, broker);
		if (catId == -1) {
			catId = resolveIndex(reg, featureId, broker, feature);
		}
		String type = (String)params.get(LayerType.LAYER_TYPE_THIRD);
		// The check runs only when the third layer-type parameter is present and non-empty. On
		// refusal, the last history URL is removed, and the null return makes handleRequest write
		// empty HTML.
		if ((type != null) && (type.length() != 0) && (!isLayerAllowed(type, feature, catId, cfg, reg))) {
			UrlHistory urlHistory = UrlHistoryUtils.getHistory(reg);
			urlHistory.removeUrl(UrlHistoryUtils.getLastUrl(reg), 1);
			return null;
		}
		return (StyledElement)renderFeatures(reg, cfg, broker, catId, params, feature);
	}

	public StyleSource selectStyle(ResourceProvider resProvider, int[] keys, ObjectCollection context) {
		// Only the first target id is used; renderFeatures has already made sure there is at least
		// one.
		return resProvider.getItem(keys[0]);
	}

	public StyleToken renderFeatures(Registrar reg, PortalConfig cfg, RoutableBroker broker, int catId, Map params, KmlDocument feature)
			throws PortalException {
		Table category = broker.getRegistry().getTable(catId);
		int[] keys = category.getTargetIds();
		// A category with no target ids fails with code 5 before any resource is read.
		if ((keys == null) || (keys.length < 1)) {
			throw new PortalException(5);
		}
		StyleToken result = null;
		try {
			ResourceProvider resProvider = (ResourceProvider)cfg.getAttribute(ParamKeys.slotX);
			// Sets lang in the caller's map to the translator's language in upper case, so "fr"
			// gives "FR". Locale.US keeps the case mapping independent of the default locale.
			if (params.get("lang") == null) {
				params.put("lang", Translator.getLocale().getLanguage().toUpperCase(Locale.US));
			}
			ObjectCollection context = createContext(resProvider, category, (ResourceRoot)cfg.getAttribute(ParamKeys.slotY), broker, broker.getRegistry(), cfg, params, reg);

			StyleSource style = selectStyle(resProvider, keys, context);
			result = applyStyle(feature, style, context, reg);
		} catch (ResourceException e) {
			throw new PortalException(10, e);
		}
		return result;
	}

	public boolean isLayerAllowed(String type, KmlDocument feature, int catId, PortalConfig cfg, Registrar reg) {
		CategoryFilter catFilter = (CategoryFilter)cfg.getAttribute(ParamKeys.slotGg);
		// With no filter, or for any type other than the first two layer types, the layer is
		// allowed.
		if (catFilter != null) {
			if (LayerType.LAYER_TYPE_FIRST.equals(type)) {
				return catFilter.isClickableOnMap(catId);
			}
			if (LayerType.LAYER_TYPE_SECOND.equals(type)) {
				return catFilter.isClickableOnAr(catId);
			}
		}
		return true;
	}

	/**
	 * The objects the plugins put in the registrar, for the page styles that look them up by type.
	 */
	public ObjectCollection attributesOf(Registrar reg) {
		List values = new ArrayList();
		// Each attribute name is turned into its value, and the names themselves are not kept.
		Enumeration names = reg.getAttributeNames();
		while (names.hasMoreElements()) {
			values.add(reg.getAttribute((String) names.nextElement()));
		}
		return new ObjectArrayList(values.toArray());
	}
}
