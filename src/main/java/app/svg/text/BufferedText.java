/*
 * StyledElement that carries SVG markup in a StringBuffer and reports its kind as the buffer's
 * current text.
 */
package app.svg.text;

import app.ui.resource.StyledElement;

public class BufferedText extends StyledElement 
{    
    public String tag = null;
    public StringBuffer buffer;
    
    public BufferedText(StringBuffer buffer)
    {
        super(null);
        this.buffer = buffer;
    }  

    public String getKind()
    {
        // Built fresh on each call, so it reflects any appends made to the shared buffer.
        return buffer.toString();
    }    
    
    public StringBuffer getBuffer()
    {
        return buffer;
    }
    
    public int length()
    {
        return buffer.length();
    }
}
