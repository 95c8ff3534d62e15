package app.render.layer.impl;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import filter.FilterSet;
import app.nodes.NodeCollection;
import app.render.data.LayerType;
import app.render.data.RequestLayerData;
import app.render.layer.RendererFactory;
import app.render.style.RuleSet;
import app.render.style.Viewport;
import app.ui.resource.ObjectCollection;

public class RequestLayerRenderer extends ContainerLayerRenderer {
  
    public RequestLayerRenderer(Broker defaultStyle, RendererFactory factory) {
        super(defaultStyle, factory);
        setName("IFOI_REQUEST_LAYER_TYPE");
    }
    
    /**
     * Renders the nodes returned for the layer's request.
     * @param sb The buffer where we should append the data.
     * @param pType The type of the layer.
     */
    @Override
    public void appendElement(StringBuffer sb, LayerType pType, RuleSet rs, Viewport vp, ObjectCollection ctrl) {
        RequestLayerData lData = (RequestLayerData)pType;
        FilterSet request = lData.getRequest();
        // Find the right entry.
        Broker source = resolveStyle(lData);
        try {
            NodeCollection nl = source.execute(request);
            renderChildren(sb, vp, lData, nl, ctrl);
        } catch (BrokerException be) {
        }
    }
}
