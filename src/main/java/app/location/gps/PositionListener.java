/*
 * Marker interface with no methods, taken by LocationProvider.start as its listener.
 */
package app.location.gps;

public interface PositionListener {

}
