/*
 * Combines Styled with indexed coordinate reading and declares nothing more.
 */
package app.kml.geometry;

public interface Shape extends Styled, CoordinateAccess {
}
