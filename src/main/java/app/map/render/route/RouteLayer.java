/*
 * Renders a route shape as SVG inside a group element: an optional highlight rectangle, a main
 * polyline, an optional second polyline over it, and optional rafter markers along the path.
 * renderPolylineSegments drives the flow. It calls appendBeforePolyline for the highlighted
 * document and computeRafter while walking the points. Style values come from the inherited
 * getters. For the second stroke they come from context properties looked up by document name,
 * then type, then default.
 */
package app.map.render.route;

import portal.config.PortalConfig;
import app.kml.feature.KmlDocument;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.Shape;
import app.map.svg.overlay.PolylineRenderer;
import app.render.data.LayerType;
import app.render.data.TextLayerData;
import app.render.style.Viewport;
import app.svg.TagWriter;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;

import java.util.Map;

public class RouteLayer
    extends PolylineRenderer
{
  /**
   * Static, so all instances share it: a rafter is considered at every third point index.
   */
  public static int sampleStep = 3;
  /**
   * Set from the hasRaftersOnRoute resource; when false, no rafter array is allocated and no
   * markers are written.
   */
  public boolean drawRafters = false;

  public RouteLayer(String layerGroupId, TagWriter writer,
                    PortalConfig config, ResourceProvider resources)
  {
    super(layerGroupId, writer, config, resources);
    drawRafters = resources.getBoolean("hasRaftersOnRoute");
  }

  /**
   * Draws a translucent rectangle around the shape's bounds only when the projection's X exceeds
   * 15. The box gets 5 units of margin per side and is widened, centred, to at least 20 units. For
   * example, corners (100,50) and (108,60) give minX 95 and sizeX 18, so minX becomes 94 and sizeX
   * 20, while sizeY is already 20. Integer division puts an odd leftover on the right or bottom.
   */
  @Override
  public void appendBeforePolyline(KmlDocument currentDocument,
                                      StringBuffer buffer, Viewport viewport,
                                      ObjectCollection editContext,
                                      Shape geometry)
  {
    if (viewport.getProjection().getX() > 15) {
      Geometry3D geometry3d = geometry.getBounds();
      double[] start = viewport.toTileCoords(geometry3d.getMinX(), geometry3d.getMaxY());
      double[] end = viewport.toTileCoords(geometry3d.getMaxX(), geometry3d.getMinY());
      long startX = Math.round(start[0]);
      long startY = Math.round(start[1]);
      long endX = Math.round(end[0]);
      long endY = Math.round(end[1]);
      long minX = startX - 5;
      // Picks the smaller tile y, since the two corners may map in either vertical order.
      long minY = startY < endY ? startY -5 : endY - 5;
      long sizeX = endX - startX + 10;
      long sizeY = (startY < endY) ? endY - startY + 10 : startY - endY + 10;
      if (sizeX < 20) {
        minX -= (20 - sizeX) / 2;
        sizeX = 20;
      }
      if (sizeY < 20) {
        minY -= (20 - sizeY) / 2;
        sizeY = 20;
      }
      buffer.append("<rect x='" + minX + "' y='" + minY + "' " +
                    "width='" + sizeX + "' " +
                    "height='" + sizeY +"' " +
                    "style='fill:#203f76;stroke:red;stroke-width:2;fill-opacity:0.5;'/>");
    }
  }

  /**
   * Above the same projection threshold every route uses a fixed width of 1.5; otherwise the
   * inherited width applies.
   */
  @Override
  public String getStrokeWidth(int index, KmlDocument kml, String type, Viewport viewport)
  {
    if (viewport.getProjection().getX() > 15) {
      return "1.5";
    }
    return super.getStrokeWidth(index, kml, type, viewport);
  }

  @Override
  public void renderPolylineSegments(KmlDocument currentDocument, int index, StringBuffer buffer,
                                 Viewport viewport, ObjectCollection editContext,
                                 Shape shape, int part, int split)
  {
    String type = String.valueOf(currentDocument.getType());
    // An unsplit shape (split 1) uses index -1, so styles are looked up for the whole shape rather
    // than for one part.
    String stroke = getStroke(split == 1 ? -1 : part, currentDocument, type, viewport);
    String strokeWidth = getStrokeWidth(split == 1 ? -1 : part, currentDocument, type, viewport);
    String opacity = getStrokeOpacity(split != 1 ? part : -1, currentDocument, type, viewport);
    int rafterCount = 0;

    long rafters[] = null;

    Map uiParams = null;
    if (editContext != null) {
      uiParams = (Map) editContext.find(Map.class);
    }
    String layerType = (uiParams != null ? (String) uiParams.get(LayerType.LAYER_TYPE_THIRD) : null);

    if (layerType == null) {
      layerType = LayerType.LAYER_TYPE_FIRST;
    }
    // Wrapping needs linkWrapper; when it is used, the closing tag at the end is escaped by the
    // same wrapper so the pair matches.
    boolean avoidTooltip = (linkWrapper != null ? shouldAvoidTooltip(index, layerType) : false);

    String startTag = openGroupTag(currentDocument, index, viewport, editContext, shape, part, split);
    buffer.append( (avoidTooltip == true) ? linkWrapper.appendOpenTag(currentDocument.getName2(), startTag) : startTag);

    // highlight the document selected in the UI parameters
    if (uiParams != null) {
      String na = (String) uiParams.get(TextLayerData.TEXT_LAYER_ALIAS);
      // equalsIgnoreCase returns false for a missing alias, so no highlight is drawn then.
      if (currentDocument.getName2().equalsIgnoreCase(na)) {
        appendBeforePolyline(currentDocument, buffer, viewport, editContext, shape);
      }
    }
    long oldX = -1;
    long oldY = -1;
    if (shape.getPointCount() != 0) {
      if (drawRafters) {
        // Holds one x, y, angle triple per rafter. For example, 10 points with step 3 allocate 12
        // slots, and rafters fall at i = 3, 6 and 9, filling 9 slots.
        rafters = new long[((shape.getPointCount() / sampleStep) + 1) * 3];
      }

      buffer.append("<polyline fill='none' stroke='");
      buffer.append(stroke);
      buffer.append("' stroke-width='");
      buffer.append(strokeWidth);
      buffer.append("' stroke-opacity='");
      buffer.append(opacity);
      buffer.append("' points='");

      int rafterIndex = 0;
      for (int i = 0; i < shape.getPointCount(); i++) {
        // Retrieve geographic coordinates of the current point
        double longitude = shape.getXAt(i);
        double latitude = shape.getYAt(i);
        double coord[] = viewport.toTileCoords(longitude, latitude);
        long x = Math.round(coord[0]);
        long y = Math.round(coord[1]);
        // Points that round to the previously emitted tile position are skipped, so the SVG has no
        // zero-length steps. A skipped point also gets no rafter, even if its index is a multiple
        // of sampleStep.
        if ((x != oldX) || (y != oldY)) {
          // every sampleStep-th point gets a rafter marker (x, y, angle)
          if (drawRafters && (i > 0) && (i % sampleStep == 0)) {
            // The rafter sits on the segment from the last emitted point to this one.
            computeRafter(oldX, oldY, x, y, rafters, rafterIndex);
            rafterIndex += 3;
            rafterCount++;
          }
          buffer.append(x);
          buffer.append(",");
          buffer.append(y);
          buffer.append(" ");
          oldX = x;
          oldY = y;
        }
      }
      buffer.append("'/>");
    }

    // Written after the first polyline so it paints on top of it, using the same point thinning
    // but no rafters.
    if (hasSecondStroke(currentDocument, type, viewport)) {
      String stroke2 = getSecondStroke(currentDocument, type, viewport);
      String strokeWidth2 = getSecondStrokeWidth(currentDocument, type, viewport);
      String opacity2 = getSecondStrokeOpacity(currentDocument, type, viewport);

      oldX = -1;
      oldY = -1;
      if (shape.getPointCount() != 0) {
        buffer.append("<polyline fill='none' stroke='");
        buffer.append(stroke2);
        buffer.append("' stroke-width='");
        buffer.append(strokeWidth2);
        buffer.append("' stroke-opacity='");
        buffer.append(opacity2);
        buffer.append("' points='");

        for (int i = 0; i < shape.getPointCount(); i++) {
          // Retrieve geographic coordinates of the current point
          double longitude = shape.getXAt(i);
          double latitude = shape.getYAt(i);
          double coord[] = viewport.toTileCoords(longitude, latitude);
          long x = Math.round(coord[0]);
          long y = Math.round(coord[1]);
          if ((x != oldX) || (y != oldY)) {
            buffer.append(x);
            buffer.append(",");
            buffer.append(y);
            buffer.append(" ");
            oldX = x;
            oldY = y;
          }
        }
        buffer.append("'/>");
      }
    }

      // Rafters are emitted after both polylines so they sit above them. Each reuses the #rafter
      // element, moved to the stored midpoint and rotated by the stored angle.
      int k = 0;
    if (drawRafters) {
      for (int i = 0; i < rafterCount; i++) {
        buffer.append("<use xlink:href='#rafter' transform='translate(");
        buffer.append(rafters[k++]);
        buffer.append(",");
        buffer.append(rafters[k++]);
        buffer.append(") rotate(");
        buffer.append(rafters[k++]);
        buffer.append(")'/>");
      }
    }

    appendAfterPolyline(currentDocument, buffer, viewport, editContext, shape);
    startTag = "</g>";
    buffer.append( (avoidTooltip == true) ? linkWrapper.escape(startTag) : startTag);

  }
  
  public String getSecondStroke(KmlDocument kml, String type, Viewport viewport) {
    String ret = context.getProperty("secondStroke." + kml.getName2());
    if (ret != null) {
      return ret;
    }
    ret = context.getProperty("secondStroke." + type);
    if (ret != null) {
      return ret;
    }
    
    ret = context.getProperty("secondStroke.default");
    if (ret != null) {
      return ret;
    }
    return "#000000";
  }

  /**
   * Same lookup order as getSecondStroke, falling back to full opacity 1.
   */
  public String getSecondStrokeOpacity(KmlDocument kml, String type, Viewport viewport) {
    String ret = context.getProperty("secondStrokeOpacity." + kml.getName2());
    if (ret != null) {
      return ret;
    }
    ret = context.getProperty("secondStrokeOpacity." + type);
    if (ret != null) {
      return ret;
    }
    
    ret = context.getProperty("secondStrokeOpacity.default");
    if (ret != null) {
      return ret;
    }
    return "1";
  }

  /**
   * Same lookup order, falling back to width 1.
   */
  public String getSecondStrokeWidth(KmlDocument kml, String type, Viewport viewport) {
    String ret = context.getProperty("secondStrokeWidth." + kml.getName2());
    if (ret != null) {
      return ret;
    }
    ret = context.getProperty("secondStrokeWidth." + type);
    if (ret != null) {
      return ret;
    }
    
    ret = context.getProperty("secondStrokeWidth.default");
    if (ret != null) {
      return ret;
    }
    return "1";
  }

  /**
   * Hook for subclasses; this version ignores its arguments and opens a plain group.
   */
  public String openGroupTag(KmlDocument currentDocument, int index, Viewport viewport, ObjectCollection editContext, Shape shape, int part, int split) {
    return "<g>";
  }

  /**
   * Only the presence of a property counts, not its value. It is checked per document name, then
   * type, then default.
   */
  public final boolean hasSecondStroke(KmlDocument kml, String type, Viewport viewport) {
    if (context.getProperty("hasSecondStroke." + kml.getName2()) != null) {
      return true;
    }
    if (context.getProperty("hasSecondStroke." + type) != null) {
      return true;
    }
    
    return context.getProperty("hasSecondStroke.default") != null;
  }
  
  /**
   * Stores the rounded midpoint and the direction in whole degrees from atan2, in the range -180
   * to 180, at index, index+1 and index+2. For example, (0,0) to (10,10) gives 5, 5 and 45.
   */
  public void computeRafter(long oldX, long oldY, long x, long y, long rafters[], int index) {
    long middleX = Math.round((oldX + x) / 2f);
    long middleY = Math.round((oldY + y) / 2f);
    long angle = Math.round(Math.toDegrees(Math.atan2(y - oldY, x - oldX)));
    rafters[index] = middleX;
    rafters[index + 1] = middleY;
    rafters[index + 2] = angle;
  }
}
