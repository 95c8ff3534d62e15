package briravio.player.params.impl;

import briravio.player.params.Parameter;
import briravio.player.params.SizeParameter;
import java.util.Map;

/**
 * Parameter holding a width and a height, read from two separate keys.
 */
public class DimensionParameter extends BaseParameter implements SizeParameter {

    public int width;
    public int height;
    public String widthKey;
    public String heightKey;

    /**
     * Creates a new DimensionParameter with the default keys.<br>
     * It's equivalent to new DimensionParameter(null, null);
     */
    public DimensionParameter() {
        this(-1, -1, null, null);
    }

    /**
     * Creates a new DimensionParameter reading the given keys.
     * @param widthKey
     * @param heightKey
     */
    public DimensionParameter(String widthKey, String heightKey) {
        super();
        name = "WidthAndHeight";
        optional = false;
        width = -1;
        height = -1;
        this.widthKey = widthKey == null ? "cw" : widthKey;
        this.heightKey = heightKey == null ? "ch" : heightKey;
        if (this.widthKey != "cw") {
            name += widthKey;
        }
        if (this.heightKey != "ch") {
            name += heightKey;
        }
    }
    
    /**
     * Creates a new DimensionParameter with the given values and keys.
     * 
     * @param width
     * @param height
     * @param widthKey
     * @param heightKey
     */
    public DimensionParameter(int width, int height, String widthKey, String heightKey) {
        name = "WidthAndHeight";
        optional = false;
        this.width = width;
        this.height = height;
        this.widthKey = widthKey == null ? "cw" : widthKey;
        this.heightKey = heightKey == null ? "ch" : heightKey;
        if (this.widthKey != "cw") {
            name += widthKey;
        }
        if (this.heightKey != "ch") {
            name += heightKey;
        }
    }
    
    /**
     * Returns the app's width. The default value is -1.
     * 
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    public Parameter copy() {
        return new DimensionParameter(width, height, widthKey, heightKey);
    }

    // si cualquiera de los parámetros falta, aborta
    public boolean matches(Map parameterMap) {
        String strWidth = (String)parameterMap.get(this.widthKey);
        if (strWidth == null && "cw".equals(widthKey)) {
            strWidth = (String)parameterMap.get("briravioWidth");
            if (strWidth == null) {
                strWidth = (String)parameterMap.get("nFlash_width");
            }
        }
        String strHeight = (String)parameterMap.get(this.heightKey);
        if (strHeight == null && "ch".equals(heightKey)) {
            strHeight = (String)parameterMap.get("briravioHeight");
            if (strHeight == null) {
                strHeight = (String)parameterMap.get("nFlash_height");
            }
        }
        if (strHeight == null || strHeight.length() == 0
                || strWidth == null || strWidth.length() == 0) {
            return false;
        }
        int newWidth, newHeight;
        try {
            newWidth = Integer.valueOf(strWidth);
            newHeight = Integer.valueOf(strHeight);
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        try {
            width = newWidth;
            height = newHeight;
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        return true;
    }

    /**
     * Not supported for this parameter type.
     * 
     * @param value
     * @return Always false.
     */
    public boolean setValue(String value) {
        return false;
    }
    
    /**
     * Returns the app's height. The default value is -1.
     * 
     * @return the height
     */
    public int getHeight() {
        return height;
    }
    

}
