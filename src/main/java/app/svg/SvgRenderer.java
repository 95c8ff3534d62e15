/*
 * Base for renderers that turn a RuleSet's layers into SVG text. resolve walks the layers in
 * getEntries order and uses the inherited matches test to decide whether each applies to the
 * viewport and object collection. The subclass appends markup for each match into one shared
 * buffer, which then becomes an SvgResult.
 */
package app.svg;

import app.render.data.LayerType;
import app.render.style.NameMatcher;
import app.render.style.RuleSet;
import app.render.style.StyleResult;
import app.render.style.Viewport;
import app.ui.resource.ObjectCollection;

public abstract class SvgRenderer extends NameMatcher
{
    public SvgRenderer(String name)
    {
        super(name);
    } 

    public StyleResult resolve(RuleSet ruleSet,
                               Viewport x,
                               ObjectCollection y)
    {  
        LayerType[] layers = ruleSet.getEntries();
        
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<layers.length; i++)
        {
            if (matches(layers[i], x, y))
                appendElement(sb,layers[i],ruleSet,x,y);
        }
        
        return new SvgResult(ruleSet, x, sb);
    }
    
    /**
     * Implementations append to sb in place, and the output follows layer order.
     */
    public abstract void appendElement(StringBuffer sb,
                                       LayerType layer,
                                       RuleSet ruleSet,
                                       Viewport x,
                                       ObjectCollection y);    
}
