package app.render.style;

import app.render.data.LayerType;

/**
 * Class NameMatcher applies a single name test by default.
 *
 */
public abstract class NameMatcher extends StyleResolver {

    public static Delegate DEFAULT_MATCHER = new Delegate();
    public String name;

    /**
     * Constructor for objects of class NameMatcher
     */
    public NameMatcher(String name)
    {
        this.name = name;
    }

    @Override
    public Rule getDefaultRule() {
        return DEFAULT_MATCHER;
    }
    /**
     * applies by name only
     */
    public boolean matchesName(LayerType type)
    {
        return (type != null && type.getTypeName() != null && type.getTypeName().equals(name));
    }
    
    public final void setName(String name)
    {
        this.name = name;
    }


    /**
     * Class NameMatcher.Delegate delegates to the internal method that applies by name
     *
     */
    public static class Delegate implements Rule {

        public Delegate()
        {
        }

        @Override
        public boolean apply(Styler styler, LayerType layer, Viewport viewport)
        {
            return ((NameMatcher)styler).matchesName(layer);
        }
    }
}
