/*
 * Builds a fixed set of named player parameters (autoplay flag, delay, legend, fullscreen flag and
 * two size pairs), registers each with the inherited set, and exposes typed getters that read the
 * stored fields back.
 */
package briravio.player.params.impl;

import briravio.player.params.SizeParameter;

public class PlayerParameterSet extends ParameterSet {

    public BooleanParameter autoplay;
    public IntParameter delayParam;
    public SizeParameter widthAndHeight;
    public SizeParameter deviceWidthAndHeight;
    public BooleanParameter fullscreenParam;
    public StringParameter legendParam;

    public PlayerParameterSet() {
        super();
        autoplay = new BooleanParameter("isAutomatic", false);
        delayParam = new IntParameter("delay", false);
        widthAndHeight = new DimensionParameter();
        // Device size is read under the keys "dw" and "dh", while the page size uses the
        // no-argument constructor's defaults.
        deviceWidthAndHeight = new DimensionParameter("dw", "dh");
        fullscreenParam = new BooleanParameter("isFullscreen", false);
        legendParam = new StringParameter("legend", true);

        addParameter(autoplay);
        addParameter(delayParam);
        addParameter(fullscreenParam);
        addParameter(legendParam);
        addParameter(widthAndHeight);
        addParameter(deviceWidthAndHeight);
    }

    public int[] getWidthAndHeight() {
        // Delegates to the base class instead of reading the widthAndHeight field directly.
        return super.getWidthAndHeight();
    }
    
    public int getDelay() {
        return delayParam.getIntValue();
    }
    
    public boolean isAutomatic() {
        return autoplay.isTrue();
    }
    
    public String getLegend() {
        // Returns the stored string as is, with no conversion.
        return legendParam.value;
    }
    

}
