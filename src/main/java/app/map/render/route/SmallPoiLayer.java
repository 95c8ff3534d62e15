/*
 * Renders small POI markers with one fixed icon, except for the feature whose name matches the
 * text-layer alias in the edit context's parameters, which gets the inherited category icon. Its
 * highlight draws the same time-identified black circle as PoiLayer's point renderer.
 */
package app.map.render.route;

import portal.config.PortalConfig;
import app.kml.feature.Metadata;
import app.map.svg.overlay.ImageTooltipRenderer;
import app.render.data.TextLayerData;
import app.render.style.Viewport;
import app.resource.IconSource;
import app.resource.IconSource.IconSpec;
import app.svg.TagWriter;
import app.ui.resource.ResourceProvider;

import java.util.Date;
import java.util.Map;

public class SmallPoiLayer
    extends ImageTooltipRenderer
{
  public IconSpec poiIcon = null;
  public SmallPoiLayer(TagWriter writer, IconSource iconSource, PortalConfig config, ResourceProvider resources)
  {
    super(writer, iconSource, config, resources);
    // Looked up once here and reused for every feature that does not match the alias.
    poiIcon = iconSource.findIcon("itineraire.small.poi");
  }

    @Override
    public void appendHighlight(IconSpec spec, double[] position, StringBuffer buffer)
    {
      String id = Long.toString((new Date()).getTime());
      // The circle radius is the larger of the icon's height and width, and the circle is drawn at
      // the rounded position through use.
      buffer.append("<defs><circle id='").append(id).append("' " + "r='").append(Math.max(spec.getHeight(), spec.getWidth())).append("' " + "style='fill:none;stroke:black;stroke-width:3' cam:visible='1' cam:nz='1'/></defs>");
      buffer.append("<use x='");
      buffer.append(Math.round(position[0]));
      buffer.append("' y='");
      buffer.append(Math.round(position[1]));
      buffer.append("' xlink:href='#");
      buffer.append(id);
      buffer.append("'/>");
    }

  @Override
  public IconSpec getCategoryIcon(int index, Viewport viewport, Metadata metadata,
                                  app.ui.resource.ObjectCollection editContext)
  {
    // Without metadata there is no name to compare, so the fixed icon is used.
    if (metadata == null) {
      return poiIcon;
    }

    Map uiParams = null;
    if (editContext != null) {
      // The edit context is searched for a Map holding UI parameters such as the text-layer alias.
      uiParams = (Map) editContext.find(Map.class);
    }
    String na = (uiParams != null ? (String) uiParams.get(TextLayerData.TEXT_LAYER_ALIAS) : null);
    // equalsIgnoreCase returns false for a null alias, so without an alias the fixed icon is
    // returned.
    if (metadata.getName().equalsIgnoreCase(na)) {
      return super.getCategoryIcon(index, viewport, metadata, editContext);
    }

    return poiIcon;
  }
}
