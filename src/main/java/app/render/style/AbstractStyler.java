package app.render.style;

import app.render.data.LayerType;

/**
 * Class AbstractStyler is a StyleResolver whose rule is given at construction; a null rule matches every layer.
 *
 */
public abstract class AbstractStyler extends StyleResolver {

    public static Rule MATCH_ALL = new Rule() {
        @Override
        public boolean apply(Styler client, LayerType type, Viewport viewport)
        {
            return true;
        }
    };

    public AbstractStyler(Rule rule)
    {
        this.rule = rule;
    }

    @Override
    public Rule getDefaultRule()
    {
        return MATCH_ALL;
    }
}
