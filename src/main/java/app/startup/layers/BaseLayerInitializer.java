package app.startup.layers;

import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import app.resource.IconSource;
import app.broker.core.RoutableBroker;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import app.render.style.Styler;
import app.render.data.LayerType;
import app.geometry.Point2;
import app.render.layer.impl.ContainerLayerRenderer;
import app.render.markup.CompositeRenderer;
import app.render.markup.GroupTagRenderer;
import map.carto.MapBuilder;
import map.carto.MapBundle;
import map.carto.MapSource;
import map.carto.link.TtLinkPattern;
import map.carto.link.TtRouteLinkPattern;
import app.map.render.route.PoiLayer;
import app.push.PushConstants;
import app.poi2.PoiFinderWithGeoTime;
import app.session.SessionEvent;
import app.session.SessionListener;
import app.session.Registrar;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

public abstract class BaseLayerInitializer implements SessionListener, PortalConfig.Lifecycle
{
    /**
     * Create the style source of the page map; called back while the map is built in activate().
     */
	public abstract StyleSource createLayers(); 

	public void handle(SessionEvent host)
	{
        long start = System.currentTimeMillis();
		
		Registrar registrar = host.getStore();
		PortalConfig config = (PortalConfig)registrar.getAttribute(ParamKeys.defaultKey);
		config.setAttribute(PushConstants.thirdSetting, PoiFinderWithGeoTime.PoiFinderFactory.getInstance());
		
        PathConfig paths = (PathConfig)config.getAttribute(ParamKeys.pathsSlot);
        RoutableBroker broker = config.getCriteriaSource();

        String confDir = paths.getConfDir();
        IconSource source = (IconSource)config.getAttribute(ParamKeys.iconSourceSlot);
        ResourceProvider provider = (ResourceProvider)config.getAttribute(ParamKeys.resourceProviderSlot);
        
		PoiLayer layer = new PoiLayer(source, confDir, broker, new TtLinkPattern(), new TtRouteLinkPattern(), config, provider);
		registrar.setAttribute(ParamKeys.poiLayerKey, layer);

		config.addLifecycle(this);
	}

	public void activate(PortalConfig config)
	{
		//retrieve coordinate
		Registrar registrar = (Registrar)config.getAttribute(ParamKeys.registrarSlot);
		Point2[] usersPositions = (Point2[])registrar.getAttribute(ParamKeys.userPositionsKey); 
        
		Map maps = (Map)registrar.getAttribute(ParamKeys.mapsKey);
		MapBundle bundle = (MapBundle)maps.get(ParamKeys.bundleKey);
		
		if (usersPositions.length != 0)
            bundle.getViewport().setProjection(usersPositions[usersPositions.length - 1], false);

        StyleSource source = MapBuilder.createMap(config, null, new MapBuilder() {
            public StyleSource createMapWithSize(MapSource map, int width, int height)
            {
                return createLayers();
            }        
        });
        
        config.setAttribute(ParamKeys.styleSourceSlot, source);
        
        //retrieve inserted objects
        CompositeRenderer genders = (CompositeRenderer)registrar.getAttribute(ParamKeys.gendersKey);
        CompositeRenderer positions = (CompositeRenderer)registrar.getAttribute(ParamKeys.positionsKey);
        
        //reset the style of container layers
        Enumeration entries = Collections.enumeration(genders.getChildren());        
        while (entries.hasMoreElements()) 
        {
            Styler entry = (Styler)entries.nextElement();
            if (entry instanceof ContainerLayerRenderer) 
                ((ContainerLayerRenderer)entry).setStyle(null);
        }

        if (positions != null) 
        {
            entries = Collections.enumeration(positions.getChildren());        
            while (entries.hasMoreElements()) 
            {
                Styler entry = (Styler)entries.nextElement();
                if (entry instanceof ContainerLayerRenderer) 
                    ((ContainerLayerRenderer)entry).setStyle(null);
            }
        }
        
        genders.addChild(new GroupTagRenderer("iti"));
        if (positions != null) positions.addChild(new GroupTagRenderer("iti"));
        
        LayerType[] types = bundle.getLayers().getEntries();
        types[4] = new GroupTagRenderer.GroupMarker("iti");
        types[8] = new GroupTagRenderer.IdMarker("iti");
        
        bundle.getLayers().clear();
        bundle.getLayers().addAll(types);
	}
}
