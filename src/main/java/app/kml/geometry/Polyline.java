/*
 * A Shape subtype that declares nothing beyond Shape.
 */
package app.kml.geometry;

public interface Polyline extends Shape {
}
