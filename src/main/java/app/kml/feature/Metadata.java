/*
 * Declares accessors for a feature's name, int type, Geometry3D geometry, KmlDocument, and its
 * visible and open flags.
 */
package app.kml.feature;

import app.kml.geometry.Geometry3D;

public interface Metadata {
    String getName();

    int getType();

    Geometry3D getGeometry();

    KmlDocument getDocument();

    boolean isVisible();

    boolean isOpen();
}
