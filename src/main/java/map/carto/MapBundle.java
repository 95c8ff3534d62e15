/*
 * Pairs a RuleSet of layers with a Viewport for one map, plus an optional map of extra values that
 * is created on first use.
 */
package map.carto;

import app.geometry.Point2;
import app.render.data.LayerType;
import app.render.style.RuleSet;
import app.render.style.Viewport;
import map.center.Center;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration parameter bundle for graphic content of a map.
 */
public class MapBundle {
  
  public RuleSet layers;
  
  public Viewport viewport;
  
  public Map extras = null;
  
  public MapBundle(RuleSet layers, Viewport viewport) {
    
    this.layers = layers;
    
    this.viewport = viewport;
    
  }
  
  /**
   * Builds the RuleSet from the layer array and a Viewport from centre, zoom, pixel size and
   * placeholder flag.
   */
  public MapBundle(Center center, Point2 zoomLevel, LayerType[] layers, int width, int height, boolean placeHolder) {
    
    this.layers = new RuleSet(layers);
    
    this.viewport = new Viewport(center, zoomLevel, width, height, placeHolder);
    
  }
  
  public RuleSet getLayers() {
    return layers;
  }
  
  public Viewport getViewport() {
    return viewport;
  }

  public Map getExtras() {
    return extras;
  }
  
  /**
   * The HashMap is created lazily, so getExtras returns null until the first putExtra; returns the
   * previous value for the key, or null.
   */
  public Object putExtra(Object key, Object value) {
    if(extras == null) {
      extras = new HashMap();
    }
    return extras.put(key, value);
  }
  

}
