package app.render.layer;

import app.kml.feature.Metadata;
import app.nodes.NodeList;
import app.render.style.Viewport;
import app.ui.resource.ObjectCollection;

public interface SegmentRenderer {
    /** Renders the nodes of the segment with the given key. */
    void renderSegment(int key, NodeList nodes, StringBuffer sb, Viewport vp, ObjectCollection ctrl);

    /** Renders the text described by the metadata. */
    void renderText(Metadata metadata, StringBuffer sb, Viewport vp, ObjectCollection ctrl);
}
