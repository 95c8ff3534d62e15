/*
 * Builds a RequestRouter over a RoutableBroker with four renderers: a PointRenderer whose
 * highlight draws a circle around the icon, a RouteLayer, a PolygonRenderer and a SmallPoiLayer.
 * The point, polygon and small POI renderers share writer, while the route layer alone writes
 * through writerShape. The layer group id is passed to the route and polygon renderers.
 */
package app.map.render.route;

import portal.config.PortalConfig;
import app.broker.core.RoutableBroker;
import app.map.svg.overlay.PointRenderer;
import app.map.svg.overlay.PolygonRenderer;
import app.map.svg.overlay.RequestRouter;
import app.resource.IconSource;
import app.svg.TagWriter;
import app.ui.resource.ResourceProvider;

import java.util.Date;

public class PoiLayer extends RequestRouter {
  public PoiLayer(IconSource iconSource, String layerGroupId, RoutableBroker routableBroker, TagWriter writer, TagWriter writerShape, PortalConfig config, ResourceProvider resources)
  {
    super(routableBroker, 
          new PointRenderer(writer, iconSource, config, resources) {
            @Override
            public void appendHighlight(app.resource.IconSource.IconSpec spec, double[] position,
                                           StringBuffer buffer)
            {
              // The current time in milliseconds becomes the id that links the defined circle to
              // the use element below.
              String id = Long.toString((new Date()).getTime());
              // The radius is the larger icon dimension, e.g. a 16 by 24 icon gives r='24'; the
              // circle sits at the origin inside defs.
              buffer.append("<defs><circle id='").append(id).append("' " +
                            "r='").append(Math.max(spec.getHeight(), spec.getWidth())).append("' " +
                            "style='fill:none;stroke:black;stroke-width:3' cam:visible='1' cam:nz='1'/></defs>");
              buffer.append("<use x='");
              // The use element places the circle at the rounded position, e.g. 10.6 becomes 11.
              buffer.append(Math.round(position[0]));
              buffer.append("' y='");
              buffer.append(Math.round(position[1]));
              buffer.append("' xlink:href='#");
              buffer.append(id);
              buffer.append("'/>");
            }
    }, new RouteLayer(layerGroupId, writerShape, config, resources),
                                                                                                                       new PolygonRenderer(layerGroupId, writer,
                                                                                                                                           config, resources),
                       new SmallPoiLayer(writer, iconSource, config, resources));
  }
}
