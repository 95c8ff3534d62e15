/*
 * Works out the map view size from portal configuration and passes it to a concrete builder, which
 * produces the StyleSource.
 */
package map.carto;

import app.ui.resource.StyleSource;
import portal.config.PortalConfig;

public abstract class MapBuilder {
  
  public static StyleSource createMap(PortalConfig portalConfig, MapSource element, MapBuilder builder) {
    
	  // viewWidth must parse as an int; a non-empty mapPluginWidth replaces it, e.g. viewWidth 800
	  // with mapPluginWidth 600 gives 600. Height follows the same rule.
	  int viewWidth = Integer.parseInt(portalConfig.getConfigValue("viewWidth"));
	  String mapPluginWidth = portalConfig.getConfigValue("mapPluginWidth");
	  if(mapPluginWidth != null && mapPluginWidth.length() > 0) {
		  viewWidth = Integer.parseInt(mapPluginWidth);
	  }
	  
	  int viewHeight = Integer.parseInt(portalConfig.getConfigValue("viewHeight"));
	  String mapPluginHeight = portalConfig.getConfigValue("mapPluginHeight");
	  if(mapPluginHeight != null && mapPluginHeight.length() > 0) {
		  viewHeight = Integer.parseInt(mapPluginHeight);
	  }
	  
	  // Because the method is static, the work goes to the builder argument, not to any instance
	  // the caller holds.
	  return builder.createMapWithSize(element, viewWidth, viewHeight);
	  
  }
  
  public abstract StyleSource createMapWithSize(MapSource element, int viewWidth, int viewHeight);
  
}
