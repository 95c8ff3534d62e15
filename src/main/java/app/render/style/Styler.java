package app.render.style;

import app.ui.resource.ObjectCollection;
import app.ui.resource.StyleSource;
import app.render.data.LayerType;

/**
 * Interface Styler resolves a style result for a rule set and viewport, and tests whether a layer matches a
 * viewport.
 *
 */
public interface Styler extends StyleSource { 

     public StyleResult resolve(RuleSet layers, Viewport viewport, ObjectCollection tiles);

     public boolean matches(LayerType layer, Viewport viewport, ObjectCollection tiles);

}
