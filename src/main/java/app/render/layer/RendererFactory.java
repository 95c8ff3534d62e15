package app.render.layer;

import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;

public interface RendererFactory {
    /** Returns the renderer used to print the item. */
    ItemRenderer forItem(KmlDocument item);

    /** Returns the text renderer for the given text metadata. */
    SegmentRenderer forText(Metadata metadata);

    /** Returns a segment renderer for the given segment tag. */
    SegmentRenderer forSegment(int segment);
}
