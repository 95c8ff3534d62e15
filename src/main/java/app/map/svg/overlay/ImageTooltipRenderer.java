/*
 * Renders map items as SVG image icons, appending the markup to a StringBuffer. renderSegment
 * writes one image definition per category. It then writes a use element for each open, in-view
 * item whose geometry is a single point, and passes other visible items to an ItemRenderer chosen
 * for a document fetched by name through the broker. renderText does the same for one text item
 * and adds a highlight hook, a prologue hook, an optional poptt attribute and a decorateUse hook.
 * Both paths wrap the use element through linkWrapper when it is set and shouldAvoidTooltip
 * approves the category and layer type.
 */
package app.map.svg.overlay;

import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.geometry.Geometry3D;
import app.nodes.NodeList;
import app.render.data.LayerType;
import app.render.data.TextLayerData;
import app.render.layer.ItemRenderer;
import app.render.layer.RendererFactory;
import app.render.layer.SegmentRenderer;
import app.render.style.Viewport;
import app.resource.IconSource;
import app.svg.TagWriter;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceProvider;
import portal.config.PortalConfig;

import java.util.Map;

public class ImageTooltipRenderer extends AbstractTooltipRenderer implements SegmentRenderer {

    public TagWriter linkWrapper;
    public IconSource iconStore;
    public IconSource.IconSpec defaultIcon;
    /**
     * Both converter and rendererSelector start null and are set together by
     * setConverterAndSelector; while either is null, renderSegment writes nothing for non-point
     * visible items.
     */
    public RoutableBroker converter = null;
    public RendererFactory rendererSelector = null;

    public ImageTooltipRenderer(TagWriter linkWrapper,
                                IconSource iconStore, PortalConfig settings, ResourceProvider context) {
        super(settings, context);
        this.linkWrapper = linkWrapper;
        this.iconStore = iconStore;
        // Looked up once here; getCategoryIcon falls back to it when a category has no icon of its
        // own.
        defaultIcon = iconStore.findIcon("default");
    }

    /**
     * appendHighlight, appendPrologue and decorateUse do nothing here, but renderText calls each
     * of them, so overriding them changes what it emits.
     */
    public void appendHighlight(IconSource.IconSpec icon,
                                double[] coords, StringBuffer dest) {
    }

    public void appendPrologue(StringBuffer dest) {
    }

    public String decorateUse(String useMarkup, String name,
                              long x, long y) {
        return useMarkup;
    }

    public IconSource.IconSpec getCategoryIcon(int categoryId,
                                               Viewport viewport, Metadata md,
                                               ObjectCollection props) {
        // The key is "cat." plus the id, so category 7 looks up "cat.7"; the viewport, metadata
        // and props arguments are not used here.
        IconSource.IconSpec res = iconStore.findIcon("cat." + categoryId);
        return (res == null) ? defaultIcon : res;
    }


    @Override
    public void renderSegment(int categoryId,
                              NodeList nodeList, StringBuffer dest,
                              Viewport viewport, ObjectCollection props) {
        int num = nodeList.size();
        // Returning before anything is written means an empty list produces no image definition
        // either.
        if (num == 0) {
            return;
        }

        IconSource.IconSpec icon = getCategoryIcon(categoryId, viewport, null, props);

        //------------------
        // Write definition
        //------------------
        if (viewport.getEnabled()) {
            // The definition is written once per segment with the category id as its id, and every
            // use element below points to it with "#" plus that id; forward slashes in the icon
            // URL become backslashes.
            dest.append("<defs><image id='").append(categoryId).
                    append("' width='").append(icon.getWidth()).
                    append("' height='").append(icon.getHeight()).
                    append("' xlink:href='").append(icon.resolveUrl(false).replace('/', '\\')).
                    append("'/></defs>");
        }

        // The layer type is read from a Map in props under LAYER_TYPE_THIRD and defaults to
        // LAYER_TYPE_FIRST when props, the map or the entry is absent.
        Map tunings = (props == null) ? null : (Map) props.find(Map.class);
        String layType = (tunings == null) ? null : (String) tunings.get(LayerType.LAYER_TYPE_THIRD);
        if (layType == null) {
            layType = LayerType.LAYER_TYPE_FIRST;
        }
        // Computed once for the whole segment, because the category and layer type are the same
        // for every item.
        boolean linkable = ((linkWrapper != null) && (shouldAvoidTooltip(categoryId, layType)));

        //-----------------------------------------------------------------------
        // Write content
        //-----------------------------------------------------------------------
        Metadata md;

        for (int i = 0; i < num; i++) {
            md = nodeList.itemAt(i);
            if (!md.isOpen()) {
                continue;
            }

            Geometry3D geom = md.getGeometry();
            if (!viewport.overlaps(geom)) {
                continue;
            }

            // Only geometries collapsed to a single point are drawn as icons
            boolean isKmlNode = (geom == null) || (geom.getPointCount() != 2);
            // An icon is drawn only for exactly two points with equal min and max in both X and Y:
            // two points both at (3,4) stay an icon, while (3,4) and (5,4) become a KML node, as
            // does a null geometry.
            if (!isKmlNode && ((geom.getMinX() != geom.getMaxX()) || (geom.getMinY() != geom.getMaxY()))) {
                isKmlNode = true;
            }

            // A KML node that is not visible falls through to the icon branch below, like a point.
            if (isKmlNode && md.isVisible()) {
                if ((converter != null) && (rendererSelector != null)) {
                    try {
                        KmlDocument kdoc = converter.query(md.getName());
                        ItemRenderer renderer = rendererSelector.forItem(kdoc);
                        renderer.renderItem(kdoc, categoryId, dest, viewport, props);
                    } catch (BrokerException bex) {
                        // A broker failure is printed and only this item is skipped; the loop goes
                        // on with the next one.
                        bex.printStackTrace();
                    }
                }
            } else {
                double[] coords = viewport.toTileCoords(md.getGeometry().getMinX(), md.getGeometry().getMinY());

                StringBuffer tmp = new StringBuffer(64);
                // Outside single-tile mode the icon is centred on the point: coords (100,50) with
                // a 16x12 icon give x=92, y=44. In single-tile mode the coords are used as they
                // are.
                tmp.append("<use x='").
                        append(Math.round((viewport.isSingleTile()) ? coords[0] : (coords[0] - 0.5 * icon.getWidth()))).
                        append("' y='").
                        append((viewport.isSingleTile()) ? Math.round(coords[1]) : Math.round(coords[1] - 0.5 * icon.getHeight())).
                        append("' xlink:href='#").append(categoryId).
                        append("'/>");

                // When linkable, the use element is wrapped by appendIndexed with the item name
                // and index 0.
                dest.append((!linkable) ? tmp.toString() :
                        linkWrapper.appendIndexed(md.getName(), 0, tmp.toString())
                );
            }
        }
    }


    @Override
    public void renderText(Metadata textItem, StringBuffer dest,
                           Viewport viewport, ObjectCollection props) {
        if (!textItem.isOpen()) {
            return;
        }

        double xval = textItem.getGeometry().getMinX(), yval = textItem.getGeometry().getMinY();
        // Unlike renderSegment, the test is whether the item's min corner lies inside the
        // viewport, not whether its geometry overlaps it.
        if (!viewport.contains(xval, yval)) {
            return;
        }

        double[] coords = viewport.toTileCoords(xval, yval);

        IconSource.IconSpec icon =
                getCategoryIcon(textItem.getType(), viewport, textItem, props);

        String tunings = null;
        Map tuningProps = (props == null) ? null : (Map) props.find(Map.class);
        String layType = (tuningProps == null) ? null : (String) tuningProps.get(LayerType.LAYER_TYPE_THIRD);
        if (layType == null) {
            layType = LayerType.LAYER_TYPE_FIRST;
        }
        boolean linkable = ((linkWrapper != null) && (shouldAvoidTooltip(textItem.getType(), layType)));
        if (tuningProps != null) {
            String alias = (String) tuningProps.get(TextLayerData.TEXT_LAYER_ALIAS);
            // appendHighlight writes straight to dest, while the rest of this item's output is
            // built in tmp, so highlight markup comes before the item's definition.
            if ((alias != null) && alias.equals(textItem.getName())) {
                appendHighlight(icon, coords, dest);
            }

            tunings = (String) tuningProps.get(TextLayerData.TEXT_LAYER_TAG);
        }

        StringBuffer tmp = new StringBuffer();

        //------------------
        // Write definition
        //------------------
        if (viewport.getEnabled()) {
            tmp.append("<defs><image id='").append(textItem.getType()).
                    append("' width='").append(icon.getWidth()).
                    append("' height='").append(icon.getHeight()).
                    append("' xlink:href='file://").append(icon.resolveUrl(false).replace('/', '\\')).
                    append("' cam:nz='1'/></defs>");
        }
        //----------------------------------------------------------------------
        // Write prologue
        //----------------------------------------------------------------------
        appendPrologue(tmp);

        //------------------
        // Write entity
        //------------------
        tmp.append("<use x='").
                append(Math.round((viewport.isSingleTile()) ? coords[0] : (coords[0] - 0.5 * icon.getWidth()))).
                append("' y='").
                append(Math.round((viewport.isSingleTile()) ? coords[1] : (coords[1] - 0.5 * icon.getHeight()))).
                append("' xlink:href='#").
                        append(textItem.getType());

        // Mark the tagged item via attribute
        if ((tunings != null) && linkable &&
                (tunings.compareToIgnoreCase(textItem.getName()) == 0)) {
            // The fragment starts with the quote that closes the href value and leaves its own
            // value open, so the terminator below closes it; it is added only when linkable and
            // the tag matches the name, ignoring case.
            tmp.append("' cam:poptt='1");
        }

        // Use-terminator
        tmp.append("'/>");

        String text = (!linkable) ? tmp.toString() :
                linkWrapper.appendIndexed(textItem.getName(), 0, tmp.toString());

        // decorateUse is given the same rounded, possibly centred position that was used for the
        // use element.
        dest.append(decorateUse(text, textItem.getName(),
                Math.round((viewport.isSingleTile()) ? coords[0] :
                        coords[0] - 0.5 * icon.getWidth()),
                (viewport.isSingleTile()) ? Math.round(coords[1]) :
                        Math.round(coords[1] - 0.5 * icon.getHeight())));
    }


    /**
     * Both values are needed before renderSegment can hand non-point items to a renderer.
     */
    public void setConverterAndSelector(RoutableBroker converter, RendererFactory selector) {
        this.converter = converter;
        this.rendererSelector = selector;
    }

}
