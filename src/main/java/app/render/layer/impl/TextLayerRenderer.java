/*
 * Renders text layers by looking up a named metadata entry in the layer's resolved style Broker
 * and emitting it. appendElement does the lookup and passes the result to renderLeaf. renderLeaf
 * asks selectMode how to render the entry: skip it, fetch the named KmlDocument and render it with
 * the factory's item renderer, or render the metadata directly as text. BrokerExceptions in either
 * step are caught, and nothing further is appended for that entry.
 */
package app.render.layer.impl;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.render.data.LayerType;
import app.render.data.TextLayerData;
import app.render.layer.ItemRenderer;
import app.render.layer.RendererFactory;
import app.render.style.RuleSet;
import app.render.style.Viewport;
import app.ui.resource.ObjectCollection;

public class TextLayerRenderer extends AbstractLayerRenderer {
    public TextLayerRenderer(Broker defaultStyle, RendererFactory factory) {
        super(TextLayerData.TEXT_LAYER_TYPE, defaultStyle, factory);
    }

    /**
     * Renders the metadata entry named by the text layer.
     */
    @Override
    public void appendElement(StringBuffer sb, LayerType pType, RuleSet rs, Viewport vp, ObjectCollection ctrl) {
        // The cast throws ClassCastException unless the layer is a TextLayerData.
        TextLayerData lData = (TextLayerData)pType;
        // Find the right entry.
        String name = lData.getText();
        Broker source = resolveStyle(lData);
        try {
            Metadata meta = source.lookup(name);
            renderLeaf(sb, vp, source, meta, ctrl);
        } catch (BrokerException be) {
        }
    }

    /** Renders the current metadata item. */
    public final void renderLeaf(StringBuffer sb, Viewport vp, Broker source, Metadata meta, ObjectCollection ctrl) {
      RendererFactory rf = factory;
      // Mode values other than 0, 1 and 2 match no case and append nothing; case 2 is last, so it
      // needs no return.
      switch (selectMode(meta, vp)) {
      case 0:
        return;
      case 1:
        try {
          KmlDocument doc = source.query(meta.getName());
          // Get the correct renderer.
          ItemRenderer renderer = rf.forItem(doc);
          renderer.renderItem(doc, meta.getType(), sb, vp, ctrl);
        } catch (BrokerException be) {
        }
        return;
      case 2:
        rf.forText(meta).renderText(meta, sb, vp, ctrl);
      }
    }
    
}
