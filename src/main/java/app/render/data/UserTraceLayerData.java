package app.render.data;

import app.position.SourceSupplier;

/**
 * Specifies a user trace layer.
 */
public class UserTraceLayerData implements LayerType {
    /** Text message of this trace. */
    public String msgType;
    /** Level parameter. */
    public int level;
    /** An object associated with this trace. */
    public SourceSupplier traceSource;

    /**
     * @param msgType A string identifying the type of message. Used as identity by
     * the equals() method.
     * @param traceSource An object associated with this trace. It is not used by this class.
     */
    public UserTraceLayerData(String msgType, int level, SourceSupplier traceSource) {
        this.msgType = msgType;
        this.level = level;
        this.traceSource = traceSource;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return msgType;
    }

    /** Returns the type of the layer. */
    @Override
    public String getTypeName() {
        return "USER_TRACE_LAYER_TYPE";
    }

    /** Compares the type name, text and level. */
    @Override
    public boolean equals(Object other) {
        if (other == null || !other.getClass().getName().equals(UserTraceLayerData.class.getName())) {
            return false;
        }
        UserTraceLayerData utld = (UserTraceLayerData)other;
        return utld.getTypeName().equals(getTypeName()) && utld.getText().equals(getText()) &&
            utld.getLevel() == getLevel();
    }
}
