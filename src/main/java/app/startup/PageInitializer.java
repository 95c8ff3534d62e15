package app.startup;

import portal.config.CategoryFilter;
import portal.config.ParamKeys;
import portal.config.PortalConfig;
import app.scheduler.TaskSequencer;
import app.geometry.Point2;
import app.render.markup.CompositeRenderer;
import map.carto.MapBundle;
import map.carto.link.TtLinkPattern;
import app.session.SessionEvent;
import app.session.SessionListener;
import app.session.Registrar;

import java.util.Map;

/**
 * this installer creates the page configuration once the portal configuration is activated
 */
public class PageInitializer implements SessionListener, PortalConfig.Lifecycle
{
	public void handle(SessionEvent host)
	{
		long start = System.currentTimeMillis();
		
		PortalConfig config = (PortalConfig)host.getStore().getAttribute(ParamKeys.defaultKey);
		config.addLifecycle(this);
		
		config.setAttribute(ParamKeys.linkPatternSlot, new TtLinkPattern());
		
        config.setAttribute(ParamKeys.categoryFilterSlot, new CategoryFilter(config));
	}	
	
	public void activate(PortalConfig config)
	{   
		long start = System.currentTimeMillis();
        
        //retrieve inserted objects
		Registrar registrar = (Registrar)config.getAttribute(ParamKeys.registrarSlot);
		CompositeRenderer genders = (CompositeRenderer)registrar.getAttribute(ParamKeys.gendersKey);
		CompositeRenderer kids = (CompositeRenderer)registrar.getAttribute(ParamKeys.kidsKey);
		CompositeRenderer positions = (CompositeRenderer)registrar.getAttribute(ParamKeys.positionsKey);
		Map maps = (Map)registrar.getAttribute(ParamKeys.mapsKey);
		MapBundle bundle = (MapBundle)maps.get(ParamKeys.bundleKey);
		
        String version = config.getVersion();
        
		TaskSequencer sequencer = (TaskSequencer)registrar.getAttribute(ParamKeys.sequencerKey);
		Point2[] usersPositions = (Point2[])registrar.getAttribute(ParamKeys.userPositionsKey);
        
		//create page config
		LayerConfig pageConf = new LayerConfig(genders, kids, positions, maps, bundle, version, usersPositions);
		registrar.setAttribute(app.startup.ParamKeys.pageConfigKey, pageConf);
		
		//start the journey.. 
		sequencer.start();
	}

}
