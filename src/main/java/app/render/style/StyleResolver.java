package app.render.style;

import app.broker.Provider;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceException;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;
import app.render.data.LayerType;

/**
 * Class StyleResolver is a template for Styler classes that delegate the match decision to a rule. The rule set on
 * the instance is used first, then the shared default rule, then the class's own default rule.
 *
 */
public abstract class StyleResolver implements Styler {

    public Rule rule;
    public static Rule DEFAULT_RULE;



    public StyleResolver()
    {
        this.rule = null;
    }

    public abstract Rule getDefaultRule();

    /**
     * Applies the first available rule to the layer and viewport; the tiles are not used.
     */
    @Override
    public boolean matches(LayerType layer, Viewport viewport, ObjectCollection tiles)
    {
        if (rule != null) {
           return rule.apply(this, layer, viewport);
        }
        else if (DEFAULT_RULE != null) {
            return DEFAULT_RULE.apply(this, layer, viewport);
        }
        else {
            return getDefaultRule().apply(this, layer, viewport);
        }
    }

    /**
     * Sets the rule used by this instance in place of the defaults.
     */
    public void setRule(Rule rule)
    {
        this.rule = rule;
    }

    @Override
    public StyleToken style(Provider broker, StyleSource.ResourceMarker resource) throws ResourceException
    {   
        if (resource instanceof Viewport) {
            return resolve((RuleSet)broker, (Viewport)resource, null);
        }
        if (resource instanceof ObjectCollection) {
            ObjectCollection sets = (ObjectCollection)resource;
            return resolve((RuleSet)broker, (Viewport)sets.getFirst(), sets);
        }
        throw new ResourceException(4);
    }
    

    /**
     * Class StyleResolver.Rule is a predicate that takes three arguments - a styler, a layer type and a viewport.
     */
    public static interface Rule {

        public boolean apply(Styler client, LayerType type, Viewport viewport);

    }
}
