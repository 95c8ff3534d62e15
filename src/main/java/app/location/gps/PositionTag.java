/*
 * Marker interface that declares no methods.
 */
package app.location.gps;

public interface PositionTag {

}
