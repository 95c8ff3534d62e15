/*
 * Coordinate-collection handler whose final superclass constructor argument is fixed at 2.
 */
package app.kml.geometry.handler;

public class Coord2DHandler extends CoordCollectionHandler {
    public Coord2DHandler(String name, int version, String type) {
        super(name, version, type, 2);
    }
}
