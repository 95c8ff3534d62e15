/*
 * A callback with one visit method that accepts any Styled node.
 */
package app.kml.geometry;

public interface NodeVisitor {
    void visit(Styled styled);
}
