package app.startup.config;

import app.resource.ResourceRoot;
import app.ui.resource.AbstractResources.StyleEntry;
import app.ui.resource.FlashResources;
import app.ui.resource.StyleSource;
import app.map.render.RequestUrlBuilder;
import app.map.render.Translator;
import app.game.dragdrop.ColoringPageStyle;
import app.game.dragdrop.ConstructionPageStyle;
import app.game.dragdrop.DragDropGameStyle;
import app.game.dragdrop.DragDropOrderRenderer;
import app.game.dragdrop.HomePageStyle;
import app.portal.startup.features.pages.MatchGameStyle;
import app.portal.startup.features.pages.MenuPageStyle;
import app.game.dragdrop.PoiNavigationStyle;
import app.game.dragdrop.PoiPageRenderer;
import app.portal.startup.features.pages.QuizPageStyle;
import app.portal.startup.features.pages.ResultPageStyle;
import app.game.dragdrop.SettingsPageStyle;
import app.portal.startup.features.pages.SlidePageStyle;

import java.io.InputStream;
import java.util.List;

public abstract class BaseAppConfig extends FlashResources
{
	public String getName()
	{
		return "garam--auzon";
	}	
	
	public void load(InputStream conf1, InputStream conf2, ResourceRoot root, List featuresBased, String basePath)
	{
		super.load2(conf1, conf2, root, featuresBased, basePath);
        
        //singleton..
        Translator.setProvider(this);
        
        defaultSound = this.getProperty("defaultSoundForPush");
        if (defaultSound == null || defaultSound.length() == 0) defaultSound = "CuculusC.wav";
 	}
	
	public StyleEntry[] createStyleEntries()
	{
		return new StyleEntry[]{
			new StyleEntry(10, new HomePageStyle()),
			new StyleEntry(80, new MenuPageStyle()),
			new StyleEntry(30, new PoiPageRenderer()),
			new StyleEntry(90, new PoiNavigationStyle()),
			new StyleEntry(60, new QuizPageStyle()),
			new StyleEntry(360, new ResultPageStyle()),
			new StyleEntry(70, createBubbleLayer()),
			new StyleEntry(500, new SettingsPageStyle()),
			new StyleEntry(555, new SlidePageStyle()),
			new StyleEntry(320, new DragDropOrderRenderer()),
			new StyleEntry(324, new DragDropGameStyle()),
			new StyleEntry(375, new MatchGameStyle()),
			new StyleEntry(322, new ConstructionPageStyle()),
			new StyleEntry(321, new ColoringPageStyle()),
			new StyleEntry(153, createIconLayer()),
			new StyleEntry(250, createRouteLayer()),
			new StyleEntry(141, createPolylineLayer()),
			new StyleEntry(151, createMarkerLayer()),
			new StyleEntry(158, createPolygonLayer()),
			new StyleEntry(155, createCircleLayer()),
			new StyleEntry(150, createTextLayer())
		};
	}

	public abstract StyleSource createMarkerLayer();
	
	public abstract StyleSource createRouteLayer();
	
	public abstract RequestUrlBuilder createBubbleLayer();
	
	public abstract StyleSource createPolylineLayer();
	
	public abstract StyleSource createPolygonLayer();
	
	public abstract StyleSource createCircleLayer();
	
	public abstract StyleSource createTextLayer();

	public abstract StyleSource createIconLayer();
	
}
