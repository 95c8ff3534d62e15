/*
 * Bootstraps a portal when a SessionEvent arrives: handle gathers init parameters, resolves paths,
 * reads map settings from cartoConf.properties, obtains and loads a PortalConfig, then wires it
 * into the registrar with a command sink, resource provider, map config and error renderer.
 * Subclasses supply platform pieces through the abstract factories and isAndroid, and hook in
 * through onInit, which runs last. setLocale reads the PortalConfig that handle stores under
 * ParamKeys.defaultKey, so it works only after that point.
 */
package portal.init;

import c.a.t.log.Logger;
import app.map.render.Translator;
import portal.config.ErrorResponder;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import app.geometry.shape.BoundingBox;
import app.location.gps.PositionTag;
import app.resource.ResourceRoot;
import app.ui.resource.ResourceProvider;
import app.session.SessionListener;
import app.session.Registrar;
import app.session.SessionEvent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public abstract class PortalInitializer implements SessionListener, PortalConfig.Lifecycle {
	public PortalInitializer() {
		super();
	}

	/**
	 * Parses a comma separated list of language codes into locales.
	 */
	public static List parseLocales(String languages) {
		// Empty tokens are skipped by StringTokenizer, so "en,,fr" gives two locales; tokens reach
		// Locale untrimmed.
		StringTokenizer tokenizer = new StringTokenizer(languages, ",");
		List locales = new ArrayList(tokenizer.countTokens());

		while(tokenizer.hasMoreTokens()) {
			locales.add(new Locale(tokenizer.nextToken()));
		}
		return locales;
	}

	/**
	 * Loads the resources of the given locale from the given directory and registers them with the locale.
	 */
	public static String setLocale(Registrar registrar, Locale locale, String dir) {
		String portalName = registrar.getInitParameter("applicationName");
		List langs = parseLocales(
				((PortalConfig)registrar.getAttribute(ParamKeys.defaultKey)).getConfigValue("languages"));
		FileInputStream fis;

		// A missing bundle file is only printed, and Translator.initialize then receives a null
		// stream.
		try {
			fis = new FileInputStream(dir + "/" + Translator.localeBundleFileName(locale));
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			fis = null;
		}
		registrar.setAttribute(ParamKeys.messagesKey, Translator.initialize(locale, langs, portalName, fis));
		registrar.setAttribute(ParamKeys.localeKey, locale);
		return portalName;
	}

	public abstract boolean isAndroid();

	/**
	 * Implements PortalConfig.Lifecycle, the role taken when handle calls addLifecycle; it shuts
	 * down the given config and logs the elapsed time when the shared Logger is enabled.
	 */
	@Override
	public void activate(PortalConfig cfg) {
		long startMils = System.currentTimeMillis();

		cfg.shutdown();
		if(Logger.getInstance().isEnabled()) {
			Logger.getInstance().log(
					"Portal last init in : " + (System.currentTimeMillis() - startMils) + " ms",
					1);
		}
	}

	public abstract PositionTag createPositionSourceFactory();

	public abstract PortalCommandSink createCommandHandler();

	public abstract ResourceProvider createLoader(Registrar registrar);

	public void onInit(Registrar registrar) {
	}

	@Override
	public void handle(SessionEvent host) {
		long startMils = System.currentTimeMillis();
		Registrar registrar = host.getStore();
		// Init parameters seed infoMap, which later gains computed entries and is passed to
		// portal.load.
		Enumeration paramNameEnum = registrar.getInitParameterNames();
		Map infoMap = new HashMap();

		while(paramNameEnum.hasMoreElements()) {
			String paramName = (String)paramNameEnum.nextElement();
			Object paramValue = registrar.getInitParameter(paramName);

			infoMap.put(paramName, paramValue);
		}
		String portalName = registrar.getInitParameter("applicationName");
		ResourceProvider provider = createLoader(registrar);
		// An existing PathConfig on the registrar is reused, otherwise a new one is made;
		// initWithNc fills it either way.
		PathConfig paths = (PathConfig)registrar.getAttribute(ParamKeys.pathConfigKey.token);

		if(paths == null) {
			paths = new PathConfig();
		}
		paths.initWithNc(registrar.getRealPath("/"), portalName, registrar.getInitParameter("dataHome"),
				registrar.getInitParameter("dataRemoteHome"), provider.getName());
		String posFactoryClassName = (String)infoMap.get("positionSourceFactoryClassName");

		// A factory is created in code only on Android with no positionSourceFactoryClassName
		// configured; a null factory leaves infoMap unchanged.
		if(isAndroid() && ((posFactoryClassName == null) || (posFactoryClassName.length() == 0))) {
			PositionTag posSourceFactory = createPositionSourceFactory();

			if(posSourceFactory != null) {
				infoMap.put(PortalConfig.defaultMarker, posSourceFactory);
			}
		}
		Properties cartoProp = new Properties();

		// A missing or unreadable file is only printed; cartoProp stays empty and the defaults
		// below apply.
		try {
			FileInputStream fis = new FileInputStream(paths.getConfDir() + "/cartoConf.properties");

			cartoProp.load(fis);
		} catch(FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
		// Values are normalized via Float.toString, so "5" is stored as "5.0"; a missing or
		// unparsable coordinate sets both to "0.0".
		try {
			String sX = cartoProp.getProperty("uinitialCenterX");
			String sY = cartoProp.getProperty("uinitialCenterY");

			if((sX != null) && (sY != null)) {
				float centerX = Float.parseFloat(sX);
				float centerY = Float.parseFloat(sY);

				infoMap.put("uinitialCenterX", Float.toString(centerX));
				infoMap.put("uinitialCenterY", Float.toString(centerY));
			} else {
				infoMap.put("uinitialCenterX", "0.0");
				infoMap.put("uinitialCenterY", "0.0");
			}
		} catch(NumberFormatException nfe) {
			infoMap.put("uinitialCenterX", "0.0");
			infoMap.put("uinitialCenterY", "0.0");
		} // if exception, recenter
		String minXStr = cartoProp.getProperty("minX");
		String minYStr = cartoProp.getProperty("minY");
		String maxXStr = cartoProp.getProperty("maxX");
		String maxYStr = cartoProp.getProperty("maxY");

		// Stored only when all four bounds exist and parse, with x and y given as min,max pairs
		// and a zero z range.
		if((minXStr != null) && (minYStr != null) && (maxXStr != null) && (maxYStr != null)) {
			try {
				float minX = Float.parseFloat(minXStr);
				float minY = Float.parseFloat(minYStr);
				float maxX = Float.parseFloat(maxXStr);
				float maxY = Float.parseFloat(maxYStr);
				BoundingBox userRegion = new BoundingBox();

				userRegion.setCoordinates(new float[] { minX, maxX }, new float[] { minY, maxY },
						new float[] { 0.0F, 0.0F });
				registrar.setAttribute(PortalKeys.sessionId, userRegion);
			} catch(NumberFormatException nfe) {// do not set it
			}
		}
		PortalConfig portal = null;
		ErrorResponder errorRenderer;

		errorRenderer = null;
		// getPortal's result is reused if non-null; otherwise the class name comes from the
		// Briravio.Portal system property, falling back to the portalWorkbenchClassName init
		// parameter.
		try {
			portal = getPortal(registrar);
			if(portal == null) {
				String portalClassName = System.getProperty("Briravio.Portal");

				if((portalClassName == null) || (portalClassName.length() == 0)) {
					portalClassName = registrar.getInitParameter("portalWorkbenchClassName");
				}
				portal = PortalLoader.loadPortal(portalClassName);
			}
			portal.load(infoMap, paths.getUserDbPath(), paths.openLocalCriteria(), paths.getNcPath(),
					paths.getPropertiesPath());
			portal.addLifecycle(this);
			portal.setAttribute(ParamKeys.pathConfigAttr, paths);
			// Stored before loadData runs, so a loadData implementation can already reach the
			// portal through the registrar, for example via setLocale.
			registrar.setAttribute(ParamKeys.defaultKey, portal);
			portal.setAttribute(ParamKeys.commandSinkAttr, createCommandHandler());
			loadData(provider, registrar, paths, portal);
			portal.setAttribute(ParamKeys.resourceProviderAttr, provider);
			ResourceRoot mapConfig = createMapConfig(paths, registrar);

			portal.setAttribute(ParamKeys.resourceRootAttr, mapConfig);
		} catch(PortalConfig.ConfigException ce) {
			ce.printStackTrace();
		} catch(PortalLoader.PortalLoadException ple) {
			ple.printStackTrace();
			return;
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
		portal.setAttribute(ParamKeys.registrarAttr, registrar);
		registrar.setAttribute(ParamKeys.cacheKey, portal.getCache());
		if(portal.getCriteriaSource() != null) {
			registrar.setAttribute(ParamKeys.criteriaSourceKey, portal.getCriteriaSource());
		}
		registrar.setAttribute(ParamKeys.sharedMapKey, new HashMap());
		// Renderer order: the class named by Briravio.Renderer, then one already on the registrar,
		// then createRenderer; only the reflective one gets configure, and a created one is stored
		// under rendererKey.
		String rendererClassName = System.getProperty("Briravio.Renderer");

		if((rendererClassName != null) && (rendererClassName.length() != 0)) {
			try {
				errorRenderer = (ErrorResponder)Class.forName(rendererClassName).newInstance();
				errorRenderer.configure(isAndroid(), portal);
			} catch(InstantiationException ie) {
				errorRenderer = null;
			} catch(IllegalAccessException iae) {
				errorRenderer = null;
			} catch(ClassNotFoundException cnfe) {
				errorRenderer = null;
			}
		}
		if(errorRenderer == null) {
			errorRenderer = ((ErrorResponder)registrar.getAttribute(ParamKeys.rendererKey));
		}
		if(errorRenderer == null) {
			errorRenderer = createRenderer(isAndroid(), portal);
			registrar.setAttribute(ParamKeys.rendererKey, errorRenderer);
		}
		// Runs after all registrar attributes are set, before timing is logged.
		onInit(registrar);
		if(Logger.getInstance().isEnabled()) {
			Logger.getInstance().log(
					"Portal init in : " + (System.currentTimeMillis() - startMils) + " ms",
					1);
		}
	}

	public abstract ResourceRoot buildMapConfig(PathConfig paths, Registrar registrar);

	public abstract ErrorResponder createRenderer(boolean android, PortalConfig portal);

	public abstract void loadData(ResourceProvider provider, Registrar registrar,
			PathConfig paths, PortalConfig portal) throws FileNotFoundException;

	/**
	 * A non-null result makes handle skip class loading but still call load on it.
	 */
	public PortalConfig getPortal(Registrar registrar) {
		return (PortalConfig)registrar.getAttribute(PortalConfig.defaultValue);
	}

	public ResourceRoot createMapConfig(PathConfig paths, Registrar registrar) {
		return buildMapConfig(paths, registrar);
	}
}
