/*
 * A Styled node with children read by index, a child count and a NodeVisitor.
 */
package app.kml.geometry;

public interface Container extends Styled {
    Styled getChild(int i);

    int getChildCount();

    NodeVisitor getVisitor();
}
