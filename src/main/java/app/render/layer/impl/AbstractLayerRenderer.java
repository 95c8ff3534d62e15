package app.render.layer.impl;

import app.broker.core.Broker;
import app.kml.feature.Metadata;
import app.kml.geometry.Geometry3D;
import app.render.data.LayerData;
import app.render.layer.RendererFactory;
import app.render.style.Viewport;
import app.svg.SvgRenderer;

public abstract class AbstractLayerRenderer extends SvgRenderer {
    public Broker defaultStyle;
    public RendererFactory factory;

    public AbstractLayerRenderer(String layerType, Broker defaultStyle, RendererFactory factory) {
        super(layerType);
        this.defaultStyle = defaultStyle;
        this.factory = factory;
    }

    /**
     * Sets the style used for the data objects that have none.
     */
    public void setStyle(Broker style) {
        this.defaultStyle = style;
    }

    /**
     * Resolves the style associated with the data object, falling back to the default one.
     */
    public final Broker resolveStyle(LayerData lData) {
        return lData.getStyle() == null ? defaultStyle : lData.getStyle();
    }

    /** Given metadata and viewport, chooses which rendering option to select. */
    public final int selectMode(Metadata metadata, Viewport vp) {
        if (!metadata.isOpen()) {
            return 0;
        }
        Geometry3D geometry = metadata.getGeometry();
        if (geometry == null) {
            return 0;
        }
        boolean hasExtent = (geometry.getPointCount() != 2 || geometry.getMaxX() != geometry.getMinX() || geometry.getMaxY() != geometry.getMinY());
        if (!hasExtent || !metadata.isVisible()) {
            return 2;
        }
        return 1;
    }
}
