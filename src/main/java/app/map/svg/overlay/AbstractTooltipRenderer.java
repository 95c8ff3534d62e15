/*
 * Holds the configuration, resource provider and two category-id lists shared by the point,
 * polygon and polyline renderers, and decides per category and layer type whether an item gets
 * tooltip wrapping. Both lists are parsed once in the constructor. shouldAvoidTooltip checks the
 * AR list for the second layer type and the map list for every other type.
 */
package app.map.svg.overlay;

import app.kml.feature.KmlDocument;
import app.render.data.LayerType;
import app.ui.resource.ResourceProvider;
import portal.config.CategoryFilter;
import portal.config.PortalConfig;

/**
 * Common configuration and tooltip-policy foundation for layer renderers.
 */
public abstract class AbstractTooltipRenderer {

    public PortalConfig settings;
    public ResourceProvider context;
    public int[] mapAvoidIds;
    public int[] arAvoidIds;

    public AbstractTooltipRenderer(PortalConfig settings, ResourceProvider context) {
        this.settings = settings;
        this.context = context;
        // Each list is parsed only here from its configuration key, and the arrays are reused for
        // every later check.
        this.mapAvoidIds = CategoryFilter.parseIds("catIdsToAvoidTooltipOnMap", settings);
        this.arAvoidIds = CategoryFilter.parseIds("catIdsToAvoidTooltipOnAR", settings);
    }

    /**
     * Renderers pass this text to the TagWriter when wrapping an item, and subclasses can override
     * it to change the tooltip.
     */
    public String tooltipText(KmlDocument doc) {
        return doc.getName2();
    }

    public boolean shouldAvoidTooltip(int categoryId, String layerType) {
        if (layerType != null && LayerType.LAYER_TYPE_SECOND.equals(layerType)) {
            return isAvoidedOnAr(categoryId);
        }
        return isAvoidedOnMap(categoryId);
    }

    public final boolean isAvoidedOnAr(int categoryId) {
        return CategoryFilter.isAllowed(categoryId, this.arAvoidIds);
    }

    public final boolean isAvoidedOnMap(int categoryId) {
        return CategoryFilter.isAllowed(categoryId, this.mapAvoidIds);
    }
}
