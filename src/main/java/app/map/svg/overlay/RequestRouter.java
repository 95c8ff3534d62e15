/*
 * Picks the renderer for each map item or text segment. forItem maps a document's root geometry
 * type code onto one of three item renderers, with an optional per-type override table for codes 1
 * and 7. Text and segment lookups return the one shared ImageTooltipRenderer whatever their
 * argument. Both constructors link that tooltip renderer back to the broker and to this router, so
 * it can ask the router for item renderers itself.
 */
package app.map.svg.overlay;

import util.IntSparseMap;
import app.broker.core.RoutableBroker;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.render.layer.ItemRenderer;
import app.render.layer.RendererFactory;
import app.render.layer.SegmentRenderer;
import app.resource.IconSource;
import app.svg.TagWriter;
import app.ui.resource.ResourceProvider;
import portal.config.PortalConfig;

public class RequestRouter implements RendererFactory {

    /**
     * Optional override table from item type id to ItemRenderer. Neither constructor sets it, so
     * while it stays null, codes 1 and 7 fall back to secondaryHandler.
     */
    public IntSparseMap cache;
    public ItemRenderer primaryHandler;
    public ItemRenderer secondaryHandler;
    public ItemRenderer tertiaryHandler;
    public ImageTooltipRenderer stateHandler;

    public RequestRouter(RoutableBroker broker, ItemRenderer primary, ItemRenderer secondary, ItemRenderer tertiary, ImageTooltipRenderer state) {
        primaryHandler = primary;
        secondaryHandler = secondary;
        this.tertiaryHandler = tertiary;
        this.stateHandler = state;

        // A null state renderer is accepted here and is simply left unlinked.
        if (state != null) state.setConverterAndSelector(broker, this);
    }

    public RequestRouter(IconSource iconSource, String label, RoutableBroker broker, TagWriter tagger, PortalConfig config, ResourceProvider resources) {
        primaryHandler = new PointRenderer(tagger, iconSource, config, resources);
        secondaryHandler = new PolylineRenderer(label, tagger, config, resources);
        tertiaryHandler = new PolygonRenderer(label, tagger, config, resources);
        ImageTooltipRenderer state = new ImageTooltipRenderer(tagger, iconSource, config, resources);
        state.setConverterAndSelector(broker, this);
        stateHandler = state;
    }

    @Override
    public ItemRenderer forItem(KmlDocument source) {
        // A closed document gets no renderer, and callers receive null, as they do for unlisted
        // codes.
        if (!source.isOpen()) return null;
        // the geometry type code selects the renderer; line types may be overridden per item type
        int kind = source.getRootGeometry().getType();
        if (kind == 0 || kind == 6) return primaryHandler;
        if (kind == 1 || kind == 7) {
            int id = source.getType();
            if (cache != null && cache.containsKey(id)) return (ItemRenderer) cache.get(id);
            return secondaryHandler;
        }
        if (kind == 3 || kind == 8) return tertiaryHandler;
        return null;
    }

    @Override
    public SegmentRenderer forText(Metadata source) {
        return stateHandler;
    }

    @Override
    public SegmentRenderer forSegment(int id) {
        return stateHandler;
    }

    /**
     * The new renderer is linked to the broker and this router before it replaces stateHandler.
     * Unlike the first constructor, state must be non-null here.
     */
    public void setState(ImageTooltipRenderer state, RoutableBroker broker) {
        state.setConverterAndSelector(broker, this);
        stateHandler = state;
    }

}
