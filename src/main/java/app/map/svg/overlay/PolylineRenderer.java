/*
 * Writes each polyline feature as an SVG g element holding one polyline. Stroke colour, width and
 * opacity are looked up in the ResourceProvider, from the most specific key to the least specific.
 * renderItem renders a single Shape, or each placemark of a Folder with its index so that
 * per-segment style keys apply. Points are projected to tile coordinates, clamped to the viewport
 * widened by a third on each side, and consecutive duplicates are dropped. Subclasses can add
 * markup inside the group through the before and after hooks. The TagWriter builds the group's
 * opening tag when tooltip wrapping applies.
 */
package app.map.svg.overlay;

import app.kml.feature.KmlDocument;
import app.kml.geometry.Folder;
import app.kml.geometry.Shape;
import app.kml.geometry.Styled;
import app.render.data.LayerType;
import app.render.layer.ItemRenderer;
import app.render.style.Viewport;
import app.svg.TagWriter;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import portal.config.PortalConfig;

import java.util.Map;

/**
 * Polyline SVG renderer.
 *
 */
public class PolylineRenderer extends AbstractTooltipRenderer implements ItemRenderer {

    public TagWriter linkWrapper;


    /**
     * configPath is not used by this class.
     */
    public PolylineRenderer(String configPath,
                            TagWriter linkWrapper, PortalConfig settings, ResourceProvider context) {
        super(settings, context);
        this.linkWrapper = linkWrapper;
    }

    /**
     * Empty hook, called inside the group after the polyline element and before the closing tag.
     */
    public void appendAfterPolyline(KmlDocument doc, StringBuffer dest,
                                    Viewport viewport, ObjectCollection props, Shape shp) {
    }

    /**
     * Empty hook, called inside the group right after the opening tag and before the polyline
     * element.
     */
    public void appendBeforePolyline(KmlDocument doc, StringBuffer dest,
                                     Viewport viewport, ObjectCollection props, Shape shp) {
    }


    /**
     * For a document named A, category 7 and segment 2, the keys tried in order are stroke.A.2,
     * stroke.A, stroke.7 and stroke.default, then the built-in #b60000. An idx of -1 skips the
     * segment key, and the viewport argument is not used.
     */
    public String getStroke(int idx, KmlDocument doc, String catId, Viewport viewport) {
        String key = null, res = null;

        if (idx != -1) {
            key = "stroke." + doc.getName2() + "." + idx;
            res = context.getProperty(key);
            if (res != null) {
                return res;
            }
        }

        key = "stroke." + doc.getName2();
        res = context.getProperty(key);
        if (res != null) {
            return res;
        }

        key = "stroke." + catId;
        res = context.getProperty(key);
        if (res != null) {
            return res;
        }

        res = context.getProperty("stroke.default");
        return (res == null) ? "#b60000" : res;
    }

    /**
     * Uses the same four-step key order as getStroke with the strokeOpacity prefix, and falls back
     * to "1".
     */
    public String getStrokeOpacity(int idx, KmlDocument doc, String catId, Viewport viewport) {
        String key = null, res = null;

        if (idx != -1) {
            key = "strokeOpacity." + doc.getName2() + "." + idx;
            res = context.getProperty(key);
            if (res != null) {
                return res;
            }
        }

        key = "strokeOpacity." + doc.getName2();
        res = context.getProperty(key);
        if (res != null) {
            return res;
        }

        key = "strokeOpacity." + catId;
        res = context.getProperty(key);
        if (res != null) {
            return res;
        }

        res = context.getProperty("strokeOpacity.default");
        return (res == null) ? "1" : res;
    }

    /**
     * Uses the same four-step key order with the strokeWidth prefix, and falls back to "4".
     */
    public String getStrokeWidth(int idx, KmlDocument doc, String catId, Viewport viewport) {

        String key = null, res = null;

        if (idx != -1) {
            key = "strokeWidth." + doc.getName2() + "." + idx;
            res = context.getProperty(key);
            if (res != null) {
                return res;
            }
        }

        key = "strokeWidth." + doc.getName2();
        res = context.getProperty(key);
        if (res != null) {
            return res;
        }

        key = "strokeWidth." + catId;
        res = context.getProperty(key);
        if (res != null) {
            return res;
        }

        res = context.getProperty("strokeWidth.default");
        return (res == null) ? "4" : res;
    }


    public void renderPolyline(KmlDocument doc, int catId, StringBuffer dest,
                               Viewport viewport, ObjectCollection props,
                               Shape shp) {
        // Index 0 of 1 makes segId -1, so only the document, category and default keys are tried.
        renderPolylineSegments(doc, catId, dest, viewport, props, shp, 0, 1);
    }

    public void renderPolylineSegments(KmlDocument doc, int catId, StringBuffer dest,
                                       Viewport viewport, ObjectCollection props,
                                       Shape shp, int polyIdx, int numPolys) {

        // -1 marks a feature with a single segment, which turns off the per-index style keys.
        int segId = (numPolys == 1) ? -1 : polyIdx;

        // The style category comes from doc.getType(), not from the catId argument. catId only
        // drives the tooltip decision below.
        String category = String.valueOf(doc.getType()),
                stroke = getStroke(segId, doc, category, viewport),
                strokeWidth = getStrokeWidth(segId, doc, category, viewport),
                strokeOpacity = getStrokeOpacity((numPolys == 1) ? -1 : polyIdx, doc, category, viewport);


        // Retrieve type of layer
        Map tuningProps = (props == null) ? null : (Map) props.find(Map.class);
        String layType = (tuningProps == null) ? null : (String) tuningProps.get(LayerType.LAYER_TYPE_THIRD);
        if (layType == null) {
            layType = LayerType.LAYER_TYPE_FIRST;
        }

        boolean linkable = ((linkWrapper != null) && (shouldAvoidTooltip(catId, layType)));

        // When linkable, the TagWriter builds the opening tag from the document name. The matching
        // close at the end goes through linkWrapper.escape.
        dest.append(!linkable ? "<g>" : linkWrapper.appendOpenTag(doc.getName2(), "<g>"));


        // Optional appenders
        //------------------------------------------------------------------------------------
        appendBeforePolyline(doc, dest, viewport, props, shp);

        //----------------------------------------------------------------
        // Clip bounds: view port widened by a third on each side
        //----------------------------------------------------------------
        long overMaxX = (viewport.getColumns() == 0) ?
                Long.MAX_VALUE : (viewport.getColumns() * 4) / 3;

        // With 256 columns, X is kept within -85..341, since 1024/3 truncates to 341. A column
        // count of zero leaves both axes unclamped, because the Y bounds also test the column
        // count.
        long overMinX = (viewport.getColumns() == 0) ?
                Long.MIN_VALUE : -(viewport.getColumns() / 3);
        long overMaxY = (viewport.getColumns() == 0) ?
                Long.MAX_VALUE : (viewport.getRows() * 4) / 3;
        long overMinY = (viewport.getColumns() == 0) ?
                Long.MIN_VALUE : -(viewport.getRows() / 3);


        //----------------------------------------
        // Impose output range
        //----------------------------------------
        double[] coords;
        long xval = 0, yval = 0, backX = 0, backY = 0;
        int processed = 0;

        // Clamping happens before the duplicate check, so runs of points far outside the widened
        // viewport collapse onto the boundary and are written once.
        for (int i = 0; i < shp.getPointCount(); i++) {
            coords = viewport.toTileCoords(shp.getXAt(i), shp.getYAt(i));

            xval = Math.round(coords[0]);

            if (xval > overMaxX) {
                xval = overMaxX;
            } else if (xval < overMinX) {
                xval = overMinX;
            }

            yval = Math.round(coords[1]);
            if (yval > overMaxY) {
                yval = overMaxY;
            } else if (yval < overMinY) {
                yval = overMinY;
            }

            // The polyline element is opened with the first point, so a shape with no points
            // leaves an empty group with no polyline.
            if (processed == 0) {
                dest.append("<polyline fill='none' stroke='").
                        append(stroke).
                        append("' stroke-width='").append(strokeWidth).
                        append("' stroke-opacity='").append(strokeOpacity).
                        append("' points='");
            } else {
                // A skipped repeat changes neither processed nor the back values.
                if ((xval == backX) && (yval == backY)) {
                    continue;	// Skip repeated point
                }

                dest.append(" ");
            }

            dest.append(xval).append(",").append(yval);
            ++processed;
            backX = xval;
            backY = yval;
        }

        if (processed != 0) {
            // Close polyline
            dest.append("'/>");
        }

        // Optional appenders
        //--------------------------------------------------------------------------
        appendAfterPolyline(doc, dest, viewport, props, shp);

        dest.append((!linkable) ? "</g>" : linkWrapper.escape("</g>"));
    }


    @Override
    public void renderItem(KmlDocument doc, int catId, StringBuffer dest,
                           Viewport viewport, ObjectCollection props) {
        Styled geom = doc.getRootGeometry();

        // Geometry types other than Shape and Folder produce no output.
        if (geom instanceof Shape) {
            renderPolyline(doc, catId, dest, viewport, props, (Shape) geom);
        } else if (geom instanceof Folder) {
            Folder fold = (Folder) geom;
            for (int i = 0; i < fold.getChildCount(); i++) {
                // The child count is passed so that a Folder with one placemark still gets -1 and
                // skips the per-index keys.
                renderPolylineSegments(doc, catId, dest, viewport, props, fold.getPlacemark(i), i, fold.getChildCount());
            }
        }
    }


}
