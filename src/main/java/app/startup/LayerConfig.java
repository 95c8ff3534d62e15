/*
 * Holder for a page's three renderers, zoom range, projection bundle, tile source points, cached
 * KML feature and option map.
 */
package app.startup;

import map.carto.MapBundle;
import app.kml.feature.KmlDocument;
import app.geometry.Point2;
import app.render.markup.CompositeRenderer;

import java.util.Map;

public class LayerConfig {
    public CompositeRenderer baseLayer, overlayLayer, labelLayer;
    public int minZoom = 0;
    public int maxZoom = 0;
    public MapBundle projection;
    public Point2[] tileSources;
    public KmlDocument cachedFeature = null;
    public Map options;

    /**
     * minZoom and maxZoom stay 0 and cachedFeature stays null until set directly.
     */
    public LayerConfig(CompositeRenderer baseLayer, CompositeRenderer overlayLayer, CompositeRenderer labelLayer,
                       Map options, MapBundle mvd, String arType, Point2[] tileSources){
        this.baseLayer = baseLayer;
        this.overlayLayer = overlayLayer;
        this.labelLayer = labelLayer;
        this.options = options;
        this.projection = mvd;
        this.tileSources = tileSources;
    }
}
