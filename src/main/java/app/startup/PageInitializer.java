package app.startup;

import portal.config.CategoryFilter;
import app.portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.scheduler.TaskSequencer;
import app.geometry.Point2;
import app.render.markup.CompositeRenderer;
import map.carto.MapBundle;
import map.carto.link.TtLinkPattern;
import nixie.core.Host;
import nixie.core.Module;
import nixie.core.Registrar;

import java.util.Map;

/**
 * this installer creates the page configuration once the portal configuration is activated
 */
public class PageInitializer implements Module, PortalConfig.Lifecycle
{
	public void register(Host host)
	{
		long start = System.currentTimeMillis();
		
		PortalConfig config = (PortalConfig)host.getRegistrar().get(ParamKeys.defaultKey);
		config.addLifecycle(this);
		
		config.setAttribute(ParamKeys.linkPatternSlot, new TtLinkPattern());
		
        config.setAttribute(ParamKeys.categoryFilterSlot, new CategoryFilter(config));
	}	
	
	public void activate(PortalConfig config)
	{   
		long start = System.currentTimeMillis();
        
        //retrieve inserted objects
		Registrar registrar = (Registrar)config.getAttribute(ParamKeys.registrarSlot);
		CompositeRenderer genders = (CompositeRenderer)registrar.get(ParamKeys.gendersKey);
		CompositeRenderer kids = (CompositeRenderer)registrar.get(ParamKeys.kidsKey);
		CompositeRenderer positions = (CompositeRenderer)registrar.get(ParamKeys.positionsKey);
		Map maps = (Map)registrar.get(ParamKeys.mapsKey);
		MapBundle bundle = (MapBundle)maps.get(ParamKeys.bundleKey);
		
        String version = config.getVersion();
        
		TaskSequencer sequencer = (TaskSequencer)registrar.get(ParamKeys.sequencerKey);
		Point2[] usersPositions = (Point2[])registrar.get(ParamKeys.userPositionsKey);
        
		//create page config
		LayerConfig pageConf = new LayerConfig(genders, kids, positions, maps, bundle, version, usersPositions);
		registrar.put(StartupKeys.pageConfigKey, pageConf);
		
		//start the journey.. 
		sequencer.start();
	}

}
