package app.font;

/**
 * Public API to:
 * <ul>
 * <li>check whether the font size can be increased or decreased</li>
 * <li>increase or decrease the current font size</li>
 * <li>get the CSS class depending on the current font size</li>
 * </ul>
 */
public interface FontSizeController {

    /**
     * @return true if font size can be more increased
     */
    public boolean canIncrease();

    /**
     * Increases the current font size.
     */
    public void increaseFontSize();

    /**
     * @return true if font size can be more descreased
     */
    public boolean canDescrease();

    /**
     * Decreases the current font size.
     */
    public void descreaseFontSize();

    /**
     * @return CSS class, that corresponds to the current font size
     */
    public String getBodyClass();

    /**
     * Available font sizes.
     */
    public enum FontSize {
        M, L, XL
    };

    /**
     * In addition to getBodyClass(), usage of this method should be limited to some rare cases.
     *
     * @return the current font size
     */
    public FontSize getFontSize();
}
