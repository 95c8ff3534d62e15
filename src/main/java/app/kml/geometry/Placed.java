/*
 * Joins Styled and Point3D into one type and adds no members.
 */
package app.kml.geometry;

public interface Placed extends Styled, Point3D {
}
