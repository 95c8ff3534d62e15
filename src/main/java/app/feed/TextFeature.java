package app.feed;

import app.kml.feature.Feature;

/** A topic whose value is plain text (string and enum values). */
public interface TextFeature extends Feature {
}
