/*
 * Indexed, nested collection of text items with its own key, value and depth.
 */
package app.kml.feature;

public interface FeatureList {
    int getDepth();

    TextProvider getItem(int i);

    int size();

    FeatureList getSubList(int i);

    String getKey();

    String getValue();

    FeatureIterator iterator();
}
