/*
 * Renders a headers layer into a StringBuffer, taking one of two paths depending on the
 * collection's runtime type. appendElement casts the layer to HeadersLayerData and takes its
 * headers. A GroupedNodeCollection is walked group by group, and each group goes to the segment
 * renderer the factory returns for that group's key. Any other collection is walked item by item
 * through the inherited renderLeaf, using one style Broker resolved up front.
 */
package app.render.layer.impl;

import app.broker.core.Broker;
import app.nodes.GroupedNodeCollection;
import app.nodes.ItemIterator;
import app.nodes.NodeCollection;
import app.render.data.HeadersLayerData;
import app.render.data.LayerData;
import app.render.data.LayerType;
import app.render.layer.RendererFactory;
import app.render.style.RuleSet;
import app.render.style.Viewport;
import app.ui.resource.ObjectCollection;

public class ContainerLayerRenderer extends TextLayerRenderer {
    /**
     * Constructs a new container renderer.
     */
    public ContainerLayerRenderer(Broker defaultStyle, RendererFactory factory) {
        super(defaultStyle, factory);
        setName("IFOI_HEADERS_CONTAINER_LAYER_TYPE");
    }

    /** Renders the header collection, grouped by segment if possible. */
    @Override
    public void appendElement(StringBuffer sb, LayerType pType, RuleSet rs, Viewport vp, ObjectCollection ctrl) {
        // The cast throws ClassCastException unless the layer passed in is a HeadersLayerData.
        HeadersLayerData lData = (HeadersLayerData)pType;
        NodeCollection headers = lData.getHeaders();
        if (headers instanceof GroupedNodeCollection) {
            renderHeaders(sb, vp, lData, (GroupedNodeCollection)headers, ctrl);
        }
        else {
            renderChildren(sb, vp, lData, headers, ctrl);
        }
    }

    /** Renders all nodes in this collection. */
    public final void renderChildren(StringBuffer sb, Viewport vp, LayerData lData, NodeCollection nc, ObjectCollection ctrl) {
        // The Broker is resolved once before the loop, so every item in the collection renders
        // against the same Broker.
        Broker source = resolveStyle(lData);
        ItemIterator it = nc.iterator();
        while (it.hasNext()) {
            renderLeaf(sb, vp, source, it.nextItem(), ctrl);
        }        
    }

    /** Renders the special node collection for interchange headers. */
    public final void renderHeaders(StringBuffer sb, Viewport vp, LayerData lData, GroupedNodeCollection nc, ObjectCollection ctrl) {
        GroupedNodeCollection.GroupIterator it = nc.rangeIterator();
        while (it.hasNext()) {
            GroupedNodeCollection.Group item = it.nextGroup();
            // Groups whose node list is null are skipped and append nothing.
            if (item.getNodes() != null) {
                factory.forSegment(item.getKey()).renderSegment(item.getKey(), item.getNodes(), sb, vp, ctrl);
            }
        }
    }
}
