/*
 * Joins the Broker contract with Marker and declares no methods.
 */
package app.broker.core;

public interface RoutableBroker extends Broker, Marker {

	
}
