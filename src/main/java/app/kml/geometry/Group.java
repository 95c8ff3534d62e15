/*
 * A Container that also returns Attributed blocks by index.
 */
package app.kml.geometry;

public interface Group extends Container {
    Attributed getBlockAt(int i);
}
