package app.render.data;

import filter.FilterSet;

/**
 * Specifies a request whose resulting nodes are to be rendered.
 */
public class RequestLayerData extends LayerData {
    public FilterSet request;

    public FilterSet getRequest() {
        return request;
    }

    /** Returns the type of the layer. */
    @Override
    public String getTypeName() {
        return "IFOI_REQUEST_LAYER_TYPE";
    }

    protected RequestLayerData() {
        super(null);
    }
}
