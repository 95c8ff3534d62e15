/*
 * Holds the SVG markup produced for a rule set and viewport, exposed as a BufferedText paint
 * element. merge concatenates several results' buffers into one new result, optionally wrapped in
 * an svg element.
 */
package app.svg;

import app.render.style.RuleSet;
import app.render.style.StyleResult;
import app.render.style.Viewport;
import app.svg.text.BufferedText;
import app.ui.resource.StyledElement;

public class SvgResult implements StyleResult
{
    public BufferedText text;
    public RuleSet ruleSet;
    public Viewport area;
    
    public SvgResult(RuleSet ruleSet, Viewport area, StringBuffer sb)
    {
        // The buffer is stored, not copied, so later appends to sb show up in this result.
        this.text = new BufferedText(sb);
        this.ruleSet = ruleSet;
        this.area = area;
    }
    
    public static SvgResult merge(SvgResult[] items,
                                  RuleSet ruleSet,
                                  Viewport area,
                                  String key,
                                  boolean wrap)
    {
        // Presizes the buffer with 256 spare characters plus the total text length; for example,
        // results of 100 and 50 chars give 406.
        int capacity = 256;
        for (int i=0; i<items.length; i++)
        {
            SvgResult result = items[i];
            if (result != null)
                capacity += result.text.length();
        }
        
        StringBuffer sb = new StringBuffer(capacity);
        if (wrap)
        {
            sb.append("<svg");
            // The key is inserted raw after a space as attribute text, so width="10" yields <svg
            // width="10">.
            if (key != null)
            {
                sb.append(" ");
                sb.append(key);
            }
            sb.append(">");
        }
        for (int i=0; i<items.length; i++)
        {
            SvgResult result = items[i];
            // Null entries are skipped here as in the sizing pass, so the capacity and the output
            // agree.
            if (result != null)
                sb.append(result.text.getBuffer());
        }
        if (wrap)
            sb.append("</svg>");
        
        return new SvgResult(ruleSet, area, sb);
    }

    public StyledElement getPaint()
    {
        return text;
    }
}
