package app.render.data;

import app.nodes.NodeCollection;

/**
 * Specifies a node collection to be rendered.
 */
public class HeadersLayerData extends LayerData {
    public NodeCollection headers;

    public HeadersLayerData(NodeCollection headers) {
        super(null);
        this.headers = headers;
    }

    public NodeCollection getHeaders() {
        return headers;
    }

    /** Returns the type of the layer. */
    @Override
    public String getTypeName() {
        return "IFOI_HEADERS_CONTAINER_LAYER_TYPE";
    }
}
