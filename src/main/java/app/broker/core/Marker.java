/*
 * Declares an empty interface; RoutableBroker extends it as a tag.
 */
package app.broker.core;

public interface Marker {

}
