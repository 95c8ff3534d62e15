/*
 * Abstract layer-type base that holds the Broker used as this layer's style.
 */
package app.render.data;

import app.broker.core.Broker;

public abstract class LayerData implements LayerType {
    public Broker style;

    public LayerData(Broker style) {
        this.style = style;
    }

    public Broker getStyle() {
        return style;
    }
}
