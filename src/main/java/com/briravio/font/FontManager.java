/*
 * Tracks a font size stepping through M, L and XL, starting at M, and maps it to a body class
 * name; increase and decrease move one step and stop at the ends, while the three setters jump
 * directly.
 */
package com.briravio.font;

import app.font.FontSizeController;

public class FontManager implements FontSizeController {

    public FontSize fontSize = FontSize.M;

    /**
     * Only M blocks a decrease, so both L and XL report true; descreaseFontSize leaves M
     * unchanged.
     */
    @Override
    public boolean canDescrease() {
        return !fontSize.equals(FontSize.M);
    }

    @Override
    public boolean canIncrease() {
        return !fontSize.equals(FontSize.XL);
    }

    @Override
    public void descreaseFontSize() {
        if (fontSize.equals(FontSize.XL)) {
            fontSize = FontSize.L;
        } else if (fontSize.equals(FontSize.L)) {
            fontSize = FontSize.M;
        }
    }

    @Override
    public String getBodyClass() {
        // Any size other than XL or L falls back to "fontSize_M".
        if (fontSize.equals(FontSize.XL)) {
            return "fontSize_XL";
        } else if (fontSize.equals(FontSize.L)) {
            return "fontSize_L";
        } else {
            return "fontSize_M";
        }
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * From M one call gives L and a second gives XL; further calls change nothing, which is when
     * canIncrease turns false.
     */
    @Override
    public void increaseFontSize() {
        if (fontSize.equals(FontSize.M)) {
            fontSize = FontSize.L;
        } else if (fontSize.equals(FontSize.L)) {
            fontSize = FontSize.XL;
        }
    }

    public void setFontSizeL() {
        fontSize = FontSize.L;
    }

    public void setFontSizeM() {
        fontSize = FontSize.M;
    }

    public void setFontSizeXL() {
        fontSize = FontSize.XL;
    }

}
