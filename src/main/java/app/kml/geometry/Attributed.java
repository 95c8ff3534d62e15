/*
 * A Styled element whose children come back as one Polyline.
 */
package app.kml.geometry;

public interface Attributed extends Styled {
    Polyline getChildren();
}
