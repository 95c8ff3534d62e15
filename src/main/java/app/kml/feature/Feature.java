/*
 * Tree node with an id, key, text and indexed children.
 */
package app.kml.feature;

public interface Feature {
    int getId();

    Feature findFeature(int i, boolean doTraverse);

    int getChildCount();

    Feature getChild(int i);

    String getText();

    String getKey();
}
