package app.render.layer;

import app.kml.feature.KmlDocument;
import app.render.style.Viewport;
import app.ui.resource.ObjectCollection;

public interface ItemRenderer {
    /** Renders the entire item of the indicated type. */
    void renderItem(KmlDocument item, int type, StringBuffer sb, Viewport vp, ObjectCollection ctrl);
}
