/*
 * Writes SVG for point features: an image definition for the category icon, then one use element
 * for each point inside the viewport, which the TagWriter can wrap with tooltip text. renderItem
 * resolves the icon and the highlight flag once. It then calls appendPointUse for a single Placed
 * geometry, or for each child of a Layer. Icons come from IconSource under "cat.<id>", with the
 * "default" icon as fallback. appendHighlight is an empty hook that runs before the use element
 * when the item's name matches the text-layer alias.
 */
package app.map.svg.overlay;

import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.geometry.Layer;
import app.kml.geometry.Placed;
import app.kml.geometry.Styled;
import app.render.data.LayerType;
import app.render.data.TextLayerData;
import app.render.layer.ItemRenderer;
import app.render.style.Viewport;
import app.resource.IconSource;
import app.svg.TagWriter;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import portal.config.PortalConfig;

import java.util.Map;

/**
 * Point SVG renderer.
 */
public class PointRenderer extends AbstractTooltipRenderer implements ItemRenderer {

    public TagWriter linkWrapper;

    public IconSource iconStore;
    public IconSource.IconSpec defaultIcon;

    public PointRenderer(TagWriter linkWrapper,
                         IconSource iconStore, PortalConfig settings, ResourceProvider context) {
        super(settings, context);

        this.linkWrapper = linkWrapper;

        this.iconStore = iconStore;
        // Looked up once and returned by getCategoryIcon whenever no category-specific icon
        // exists.
        defaultIcon = this.iconStore.findIcon("default");
    }

    /**
     * Empty here; a subclass can write highlight markup, which lands in dest before the point's
     * use element.
     */
    public void appendHighlight(IconSource.IconSpec icon,
                                double[] coords, StringBuffer dest) {
    }

    public IconSource.IconSpec getCategoryIcon(int categoryId,
                                               Viewport viewport, Metadata md,
                                               ObjectCollection props) {
        // Only categoryId selects the icon; the viewport, metadata and props arguments are not
        // consulted.
        IconSource.IconSpec res = this.iconStore.findIcon("cat." + categoryId);
        return (res == null) ? defaultIcon : res;
    }

    @Override
    public void renderItem(KmlDocument doc, int catId, StringBuffer dest,
                           Viewport viewport, ObjectCollection props) {
        Styled geom = doc.getRootGeometry();
        IconSource.IconSpec icon = getCategoryIcon(catId, viewport, null, props);

        //------------------------------------------------------------------
        // Write definition
        //------------------------------------------------------------------
        if (viewport.getEnabled()) {
            // The image takes the category id as its element id, so each use element of that
            // category refers to it as "#<catId>". Slashes in the icon URL become backslashes, and
            // the definition is written only when the viewport is enabled.
            dest.append("<defs><image id='").append(catId).
                    append("' width='").append(icon.getWidth()).
                    append("' height='").append(icon.getHeight()).
                    append("' xlink:href='").append(icon.resolveUrl(false).replace('/', '\\')).
                    append("'/></defs>");
        }

        // Determine whether feature has been highlighted
        boolean hasHighlight = false;
        // The highlight flag is true only when props carry a Map whose text-layer alias equals the
        // document's name.
        Map textProps = (props == null) ? null : (Map) props.find(Map.class);
        if (textProps != null) {
            String alias = (String) textProps.get(TextLayerData.TEXT_LAYER_ALIAS);

            hasHighlight = ((alias != null) && alias.equals(doc.getName2()));
        }

        //------------------
        // Write content
        //------------------
        if (geom instanceof Placed) {
            appendPointUse(doc, 0, catId, dest, icon, viewport, props, (Placed) geom, hasHighlight);
        } else if (geom instanceof Layer) {
            Layer lay = (Layer) geom;
            // The child index is passed on so the TagWriter can tell apart the links of one
            // layer's points.
            for (int i = 0; i < lay.getChildCount(); i++) {
                appendPointUse(doc, i, catId, dest, icon, viewport,
                        props, lay.getGeometryAt(i), hasHighlight);
            }// End for
        }
    }


    public final void appendPointUse(KmlDocument doc, int idx, int catId, StringBuffer dest,
                                     IconSource.IconSpec icon, Viewport viewport, ObjectCollection props, Placed plc,
                                     boolean hasHighlight) {
        double xval = plc.getX(), yval = plc.getY();

        // A point outside the viewport produces no output at all, not even its highlight.
        if (!viewport.contains(xval, yval)) {
            return;
        }

        double[] coords = viewport.toTileCoords(xval, yval);

        if (hasHighlight) {
            appendHighlight(icon, coords, dest);
        }

        // The layer type comes from the tuning map under the LAYER_TYPE_THIRD key and defaults to
        // the first layer type. It decides whether shouldAvoidTooltip checks the AR list or the
        // map list.
        String layType = null;
        if (props != null) {
            Map tuningProps = (Map) props.find(Map.class);
            if (tuningProps != null) {
                layType = (String) tuningProps.get(LayerType.LAYER_TYPE_THIRD);
            }
        }

        if (layType == null) {
            layType = LayerType.LAYER_TYPE_FIRST;
        }

        // Wrapping happens only when a TagWriter is present and shouldAvoidTooltip returns true
        // for this category and layer type.
        boolean linkable = ((linkWrapper != null) &&
                (shouldAvoidTooltip(catId, layType)));

        //------------------
        // Write entity
        //------------------
        StringBuffer tmp = new StringBuffer(64);
        // Outside single-tile mode the icon is centred on the point: tile coords (100, 50) with a
        // 32x20 icon give x=84 and y=40. In single-tile mode the rounded raw coordinates are used.
        tmp.append("<use x='").
                append(Math.round((viewport.isSingleTile()) ?
                        coords[0] : (coords[0] - 0.5 * icon.getWidth()))).
                append("' y='").
                append(Math.round((viewport.isSingleTile()) ? coords[1] :
                        (coords[1] - 0.5 * icon.getHeight()))).
                append("' xlink:href='#").append(catId).
                        append("'/>");

        dest.append(!linkable ? tmp.toString() :
                linkWrapper.appendIndexed(tooltipText(doc), idx, tmp.toString())
        );
    }

}
