/*
 * Sets up map rendering state in two phases. handle loads carto properties and the tile layer
 * configuration, derives scales and a tile extent box, and stores renderers, a graphicSource map
 * with two MapBundles, the icon catalog and the link pattern. It also registers this object as a
 * portal lifecycle. activate then runs against the configured portal: it reads the bundles back
 * from graphicSource to add a user trace layer and a user-driven centre when a data supplier
 * exists. The config Properties field is shared; handle fills it, then uses it for the initial
 * centre and the icon catalog.
 */
package map.carto.init;

import app.geometry.MutablePoint;
import app.geometry.Point2;
import app.geometry.shape.BoundingBox;
import app.base.RegistryElement.ClassLoadException;
import app.position.PositionList;
import app.position.SourceSupplier;
import app.render.data.LayerType;
import app.render.data.UserTraceLayerData;
import app.render.markup.CompositeRenderer;
import app.render.markup.GroupTagRenderer;
import app.render.style.RuleSet;
import app.render.style.Viewport;
import app.render.style.tile.Tile;
import app.render.style.tile.TileLayer;
import app.render.style.tile.TileSet;
import app.render.style.tile.TileStore;
import app.resource.file.FileRoot;
import app.resource.icon.IconCatalog;
import c.a.t.log.Logger;
import app.session.SessionListener;
import app.session.SessionEvent;
import app.session.Registrar;
import map.carto.MapBundle;
import map.carto.link.TtLinkPattern;
import map.center.ExplicitCenter;
import map.center.UserCenter;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.config.PortalConfig.Lifecycle;
import portal.init.PortalKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CartoParametrizer implements SessionListener, Lifecycle {
  
  public Properties config = new Properties();

  /**
   * Adds the user trace layer and the user centre once the portal
   * configuration is set up
   */
  @Override
  public void activate(PortalConfig portalConfig) {

    long millis = System.currentTimeMillis();

    Registrar registry = (Registrar) portalConfig
        .getAttribute(ParamKeys.registry);

    // graphicSource is expected to hold the mainBundle and overlayBundle entries that handle puts
    // there.
    Map graphicSource = (Map) registry.getAttribute(ParamKeys.graphicSource);

    MapBundle userParams = (MapBundle) graphicSource.get(ParamKeys.mainBundle);

    // The portal version string serves as the session id for both the supplier lookup and the
    // trace layer.
    String sessionId = portalConfig.getVersion();

    SourceSupplier source = portalConfig.getDataSource().getSupplier(sessionId);

    // With no supplier, neither the trace layer nor the user centre is added; only the timing is
    // logged.
    if (source != null) {

      String userTrackLength = portalConfig.getConfigValue("userTrackLength");

      MapBundle cartoParams = (MapBundle) graphicSource.get(ParamKeys.overlayBundle);

      if (userTrackLength != null && userTrackLength.length() > 0) {

        try {

          // A non-numeric value throws NumberFormatException, which the empty catch absorbs, so no
          // trace layer is added.
          int length = Integer.valueOf(userTrackLength);

          // Only positive lengths other than 10000 add a trace; e.g. 50 adds one, while 0, -5 or
          // 10000 add none.
          if (length > 0 && length != 10000) {

            // The trace goes into the overlay bundle's rules, not the main bundle's.
            cartoParams.getLayers().add(
                new UserTraceLayerData(sessionId, length, source));

          }

        } catch (NumberFormatException exotic) {

        }

      }

      // The default locator is set before any UserCenter is created below.
      UserCenter.setDefaultLocator(portalConfig.getMapContext());
      
      // Asks for a one-entry position list. The main viewport follows the user only when a first
      // position exists; otherwise it keeps the explicit centre set in handle.
      PositionList positionList = source.getSource().getPositionList(1);

      if (positionList != null && positionList.getFirst() != null) {

        userParams.getViewport().setSource(new UserCenter());

      }

    }
    
    if (Logger.getInstance().isEnabled())
      Logger.getInstance().log(
          "Carto lastInit in : "
              + (System.currentTimeMillis() - millis) + " ms", 2);

  }

  /**
   * @see plugin.core.Plugin#init(plugin.core.PluginContext)
   */
  @Override
  public void handle(SessionEvent context) {

    Registrar registry = context.getStore();
    
    long millis = System.currentTimeMillis();

    // The portal config, and its path config, are read from the session store that the event
    // carries.
    PortalConfig portalConfig = (PortalConfig) registry.getAttribute(ParamKeys.defaultKey);

    PathConfig pathConfig = (PathConfig) portalConfig.getAttribute(ParamKeys.pathConfig);

    try {

      try {
        
        // Loads into the shared config; if the file is missing or unreadable, config is left as it
        // was, which may be empty.
        config.load(new FileInputStream(pathConfig.getConfDir() + File.separator + "cartoConf.properties"));
        
      } catch (IOException e) {
        // a missing properties file is ignored
      }

      // Reads the tile layer from cartoConf.xml. IOException or ClassLoadException raised in this
      // block ends the process through the handlers at the bottom.
      TileLayer tileLayer = TileStore.getInstance().loadLayer(
          pathConfig.getInternalPath(),
          pathConfig.getConfDir() + File.separator + "cartoConf.xml");
      
      String backgroundLayerName = portalConfig.getConfigValue("backgroundLayerName");
      
      // An unset background layer name falls back to the label of the first tile set, if there is
      // one.
      if(backgroundLayerName == null || backgroundLayerName.length() == 0) {
        
        TileSet[] tileSets = tileLayer.getTileSets();
        
        if(tileSets != null && tileSets.length > 0) {
          backgroundLayerName = tileSets[0].getLabel();
        }
        
      }

      // Plugin sizes default to 0 when unset; a non-numeric value throws NumberFormatException,
      // which propagates out of handle.
      int mapPluginWidth = 0;
      String viewWidth = portalConfig.getConfigValue("mapPluginWidth");
      
      if(viewWidth != null && viewWidth.length() != 0) {
        mapPluginWidth = Integer.parseInt(viewWidth);
      }
      
      int mapPluginHeight = 0;
      String viewHeight = portalConfig.getConfigValue("mapPluginHeight");

      if(viewHeight != null && viewHeight.length() != 0) {
        mapPluginHeight = Integer.parseInt(viewHeight);
      }
      
      
      Point2[] scales = null;
      
      // Scales are the distinct projections of the background tile set. With no name, an empty
      // array is used, so the length checks below still work.
      if(backgroundLayerName != null) {
        scales = tileLayer.findTileSet(backgroundLayerName).getDistinctProjections();
      } else {
        scales = new Point2[0];
      }
      
      
      registry.setAttribute(ParamKeys.scales, scales);

      // check for session id alt data
      
      if(tileLayer != null && tileLayer.getTileSets() != null && tileLayer.getTileSets().length != 0 && scales.length != 0) {
        
        // The extent needs a tile set and at least one scale. It uses the first tile set at the
        // first scale, which need not be the background set.
        Tile[] tiles = tileLayer.getTileSets()[0].findTiles(scales[0]);
      
        if(tiles != null && tiles.length != 0) {
          
          // Minimums start at Float.MAX_VALUE and maximums at -Float.MAX_VALUE, so the first
          // tile's corners replace all four.
          float xMax = -Float.MAX_VALUE;;
          float xMin = Float.MAX_VALUE;
          float yMax = -Float.MAX_VALUE;
          float yMin = Float.MAX_VALUE;
          
          // Each flag is set once its bound has been updated; a NaN corner never updates a bound,
          // so the box is skipped.
          boolean[] check = new boolean[] {false, false, false, false};
          
          for(int i = 0; i < tiles.length; i++) {
            
            // Index 0 is min x, 2 max x, 3 min y and 1 max y. E.g. tiles [0,10,5,0] and
            // [5,10,10,0] give x 0..10 and y 0..10. Values are narrowed to float.
            double[] corners = tiles[i].getCorners();
            
            if(corners[0] < xMin) {
              xMin = (float) corners[0];
              check[0] = true;
            }
            
            if(corners[2] > xMax) {
              xMax = (float) corners[2];
              check[1] = true;
            }
            
            if(corners[3] < yMin) {
              yMin = (float) corners[3];
              check[2] = true;
            }
  
            if(corners[1] > yMax) {
              yMax = (float) corners[1];
              check[3] = true;
            }
            
          }
          
                    
          if(check[0] && check[1] && check[2] && check[3]) {
            
            // The box spans the tile extent with z fixed at 0 and is stored under sessionIdAlt.
            BoundingBox boundingBox = new BoundingBox();
            
            boundingBox.setCoordinates(new float[] {xMin, xMax}, new float[] {yMin, yMax}, new float[] {0, 0});
            
            
            registry.setAttribute(PortalKeys.sessionIdAlt, boundingBox);
          }
          
        }
        
      }
      
      
      // A composite renderer with a single group tag child is stored for later rendering.
      CompositeRenderer compositeRenderer = new CompositeRenderer(true, null,
          false);

      compositeRenderer.addChild(new GroupTagRenderer());

      registry.setAttribute(ParamKeys.compositeRenderer, compositeRenderer);

      // activate later reads the mainBundle and overlayBundle entries put into this map.
      Map graphicSource = new HashMap();

      registry.setAttribute(ParamKeys.graphicSource, graphicSource);

      // add layers

      LayerType[] layers = new LayerType[22];

      // Of the 22 layer slots, only the first and last are filled, with group and id markers for
      // the same tag; the 20 in between stay null.
      layers[0] = new GroupTagRenderer.GroupMarker("cf");

      layers[21] = new GroupTagRenderer.IdMarker("cf");

      double coorX = 0;
      double coorY = 0;
      
      // A missing or non-numeric uinitialCenterX falls back to 0; Double.valueOf of a null
      // property throws, and the broad catch absorbs that. Y is handled the same way.
      try {
        coorX = Double.valueOf(config.getProperty("uinitialCenterX"));
      } catch(Exception e) {
        coorX = 0;
      }
      
      try {
        coorY = Double.valueOf(config.getProperty("uinitialCenterY"));
      } catch(Exception e) {
        coorY = 0;
      }
      
      
      if (Logger.getInstance().isEnabled())
        Logger.getInstance().log("initial center in : " + coorX + " " + coorY, 1);
      
      ExplicitCenter explicitCenter = new ExplicitCenter(new double[] {
          coorX, coorY });

      // The main bundle starts at the explicit centre, zoomed to the first scale (or a point of
      // 10.0 when there are none), at the plugin pixel size.
      MapBundle graphicParams = new MapBundle(explicitCenter,
          scales != null && scales.length > 0
              ? scales[0] : new MutablePoint(10.0),
          layers, mapPluginWidth, mapPluginHeight, false);

      graphicSource.put(ParamKeys.mainBundle, graphicParams);

      // The overlay bundle starts with an empty RuleSet and a zero-sized viewport; activate may
      // add the trace layer to it.
      graphicParams = new MapBundle(new RuleSet(), new Viewport(
          new ExplicitCenter(0.0, 0.0), new MutablePoint(1.0,
              -1.0), 0, 0, false));

      graphicSource.put(ParamKeys.overlayBundle, graphicParams);

      // add lastInit

      portalConfig.addLifecycle(this);

      // add icon catalog and link pattern

      IconCatalog iconCatalog = new IconCatalog(new FileRoot(
          pathConfig.getIconsPath(), true),
          config);

      // The icon catalog reads icons under the icons path together with the shared carto
      // properties.
      portalConfig.setAttribute(ParamKeys.iconSource, iconCatalog);

      portalConfig.setAttribute(ParamKeys.tagWriter,
          new TtLinkPattern());

    } catch (IOException e) {

      // Load failures are fatal: the stack trace is printed and the JVM exits with status -1.
      e.printStackTrace();

      System.exit(-1);

    } catch (ClassLoadException e) {
      
      e.printStackTrace();

      System.exit(-1);
      
    }
    
    // Logs the total setup time at level 2.
    if (Logger.getInstance().isEnabled())
      Logger.getInstance().log("Carto parametrizer in : " + (System.currentTimeMillis() - millis) + " ms", 2);
    
  }

}
