/*
 * Finishes the map setup once the portal configuration is ready. The extent of every item the
 * broker returns is worked out and stored in the registry, and the bounds are also written into
 * cartoConf.properties when that file exists. A renderer factory is then fetched from the registry
 * or created and registered. Text, request and container layer renderers built from that factory
 * are added to the composite renderer, and the broker is published through ServiceHolder. `handle`
 * only adds this object as a lifecycle of the default portal configuration and does not call
 * `activate` itself.
 */
package map.carto.init;

import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.geometry.shape.BoundingBox;
import app.kml.geometry.Geometry3D;
import app.map.svg.overlay.RequestRouter;
import app.nodes.ItemIterator;
import app.nodes.NodeCollection;
import app.render.layer.RendererFactory;
import app.render.layer.impl.ContainerLayerRenderer;
import app.render.layer.impl.RequestLayerRenderer;
import app.render.layer.impl.TextLayerRenderer;
import app.render.markup.CompositeRenderer;
import app.resource.IconSource;
import app.svg.TagWriter;
import app.ui.resource.ResourceProvider;
import app.ui.resource.StyleSource;
import c.a.t.log.Logger;
import app.session.SessionListener;
import app.session.SessionEvent;
import app.session.Registrar;
import filter.FilterContext;
import filter.FilterSet;
import map.center.ServiceHolder;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.config.PortalConfig.ConfigException;
import portal.config.PortalConfig.Lifecycle;
import portal.init.PortalKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class CartoFinalInit implements SessionListener, Lifecycle {
  
  public CartoFinalInit() {

  }
  
  public final BoundingBox computeExtent(RoutableBroker broker, Registrar registry) {

    
    // These start at the opposite extremes so the first geometry replaces every bound.
    // -Float.MAX_VALUE is the most negative float, while Float.MIN_VALUE would be the smallest
    // positive one.
    float xMax = -Float.MAX_VALUE;;
    float xMin = Float.MAX_VALUE;
    float yMax = -Float.MAX_VALUE;
    float yMin = Float.MAX_VALUE;
    
    // There is one flag each for minX, maxX, minY and maxY. A box is built only when all four were
    // updated, so a result with no geometries yields null.
    boolean[] check = new boolean[] {false, false, false, false};

    try {
      
      FilterSet filterSet = broker.getRegistry().getSettings();
      
      FilterContext context = filterSet.asContext();
      
      context.populate(FilterContext.EMPTY, true);
      
      NodeCollection collection = broker.execute(filterSet);
      
      // A null result means there is no extent, and the caller then falls back to a stored box.
      if(collection == null) {
        return null;
      }

      for(ItemIterator iterator = collection.iterator(); 
        iterator.hasNext();) {

        Geometry3D geometry3D = iterator.nextItem().getGeometry();
  
        // Items without a geometry are skipped and do not widen the box.
        if(geometry3D != null) {
          
          // For example, x ranges [2,5] and [-1,3] end with xMin -1 and xMax 5.
          if(geometry3D.getMinX() < xMin) {
            xMin = geometry3D.getMinX();
            check[0] = true;
          }
          
          if(geometry3D.getMaxX() > xMax) {
            xMax = geometry3D.getMaxX();
            check[1] = true;
          }
          
          if(geometry3D.getMinY() < yMin) {
            yMin = geometry3D.getMinY();
            check[2] = true;
          }

          if(geometry3D.getMaxY() > yMax) {
            yMax = geometry3D.getMaxY();
            check[3] = true;
          }
          
        }
      }
      
    } catch (BrokerException e) {
      // A broker failure is only printed. Bounds gathered before it still produce a box if all
      // four flags were set.
      e.printStackTrace();
    }
    
    BoundingBox boundingBox = null;
    
    if(check[0] && check[1] && check[2] && check[3]) {
      boundingBox = new BoundingBox();
      // The z range is fixed at 0..0, so the box is flat.
      boundingBox.setCoordinates(new float[] {xMin, xMax}, new float[] {yMin, yMax}, new float[] {0, 0});
    }
    
    return boundingBox;
    
  }
  
  /**
   * Completes the map configuration once the portal configuration is set up
   * 
   * @throws ConfigException if no style source is registered
   */
  @Override
  public void activate(PortalConfig portalConfig) throws ConfigException {
    
    long millis = System.currentTimeMillis();

    StyleSource graphicNode = (StyleSource) portalConfig.getAttribute(ParamKeys.styleSource);
    
    if(graphicNode == null) {
      throw new ConfigException(1);
    }

    Registrar registry = (Registrar) portalConfig.getAttribute(ParamKeys.registry);

    // compute extent if not yet registered
    if(registry.getAttribute(PortalKeys.sessionId) == null) {
      
      BoundingBox boundingBox = computeExtent(portalConfig.getCriteriaSource(), registry);
      
      // When no extent could be computed, the box stored under sessionIdAlt is used instead.
      if(boundingBox == null) {
        boundingBox = (BoundingBox) registry.getAttribute(PortalKeys.sessionIdAlt);
      }
      
      if(boundingBox != null) {
        registry.setAttribute(PortalKeys.sessionId, boundingBox);
        
        
        PathConfig pathConfig = ((PathConfig) portalConfig.getAttribute(ParamKeys.pathConfig));
        // This file is updated only when it already exists and is never created here.
        File cf = new File(pathConfig.getConfDir() + File.separator + "cartoConf.properties");
        
        if(cf.exists()) {
          
          Properties prop = new Properties();
          
          try {
            
            FileInputStream input = new FileInputStream(cf);
            
            // The existing properties are loaded first so that other keys survive the rewrite, and
            // only the four bound keys are overwritten.
            prop.load(input);
            prop.setProperty("minX", Float.toString(boundingBox.getMinX()));
            prop.setProperty("minY", Float.toString(boundingBox.getMinY()));
            prop.setProperty("maxX", Float.toString(boundingBox.getMaxX()));
            prop.setProperty("maxY", Float.toString(boundingBox.getMaxY()));
            
            // The input stream must be closed before the file is reopened for output, because
            // FileOutputStream truncates the file it opens.
            input.close();
            
            FileOutputStream output = new FileOutputStream(cf);
            prop.store(output, null);
            output.flush();
            output.close();
            
            
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    // gather components

    PathConfig pathConfig = ((PathConfig) portalConfig.getAttribute(ParamKeys.pathConfig));

    CompositeRenderer compositeRenderer = (CompositeRenderer) registry
        .getAttribute(ParamKeys.compositeRenderer);

    RoutableBroker broker = portalConfig.getCriteriaSource();

    // get parametrizer renderer and complete with specific renderers based on
    // the broker

    String key = ParamKeys.rendererFactory;
    
    String confDir = pathConfig.getConfDir();
    
    IconSource iconSource = (IconSource) portalConfig
        .getAttribute(ParamKeys.iconSource);

    ResourceProvider resourceProvider = (ResourceProvider) portalConfig
        .getAttribute(ParamKeys.resourceProvider);

    // A factory already in the registry is reused. Otherwise a RequestRouter is built and stored
    // under the same key, so later activations find it.
    RendererFactory factory = (RendererFactory) registry.getAttribute(key);

    if (factory == null) {

      TagWriter writer = (TagWriter) portalConfig
          .getAttribute(ParamKeys.tagWriter);

      registry.setAttribute(key, factory = new RequestRouter(iconSource, confDir, broker,
          writer, portalConfig, resourceProvider));

    }

    // All three layer renderers share the same broker and factory.
    compositeRenderer.addChild(new TextLayerRenderer(broker, factory));

    compositeRenderer.addChild(new RequestLayerRenderer(broker, factory));

    compositeRenderer.addChild(new ContainerLayerRenderer(broker, factory));
    
    
    // set service
    ServiceHolder.setService(broker);
    
    
    if (Logger.getInstance().isEnabled())
      Logger.getInstance().log(
          "Carto final lastInit in : "
              + (System.currentTimeMillis() - millis) + " ms", 2);
  }

  /**
   * @see plugin.core.Plugin#init(plugin.core.PluginContext)
   */
  @Override
  public void handle(SessionEvent context) {
    
    long millis = System.currentTimeMillis();
    
    // The default configuration must be stored under defaultKey. If it is missing, the cast yields
    // null and the next line throws a NullPointerException.
    PortalConfig defaultPortalConfig = (PortalConfig) context.getStore().getAttribute(
        ParamKeys.defaultKey);

    // `activate` is not run here; this only adds the object to the configuration's lifecycles.
    defaultPortalConfig.addLifecycle(this);

    if (Logger.getInstance().isEnabled())
      Logger.getInstance().log(
          "Carto final init in : "
              + (System.currentTimeMillis() - millis) + " ms", 2);
    
  }
  
}
