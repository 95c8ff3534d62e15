/*
 * A CoordinateWriter that also accepts a single float scale factor.
 */
package app.kml.geometry;

public interface Scalable extends CoordinateWriter {
    void setScale(float scale);
}
