/*
 * Combines styling and indexed coordinate reading with per-axis min and max bounds and a
 * MutableGeometry editor.
 */
package app.kml.geometry;

public interface Geometry3D extends Styled, CoordinateAccess {
    float getMaxX();

    MutableGeometry getGeometryEditor();

    float getMaxY();

    float getMaxZ();

    float getMinX();

    float getMinY();

    float getMinZ();
}
