/*
 * Extends RoutableBroker under a further type name, adding no members.
 */
package app.broker.core;

public interface ServiceBroker extends RoutableBroker {

}
