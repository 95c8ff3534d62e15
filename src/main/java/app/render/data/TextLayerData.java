package app.render.data;

import portal.ids.IdGenerator;

/**
 * Specifies a single text entry to be rendered.
 */
public class TextLayerData extends LayerData {
    public static final String TEXT_LAYER_TYPE = IdGenerator.nextIdString();
    public static final String TEXT_LAYER_ALIAS = IdGenerator.nextIdString();
    public static final String TEXT_LAYER_TAG = IdGenerator.nextIdString();

    public String text;

    public TextLayerData(String text) {
        super(null);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Returns the type of the layer. */
    @Override
    public String getTypeName() {
        return TEXT_LAYER_TYPE;
    }
}
