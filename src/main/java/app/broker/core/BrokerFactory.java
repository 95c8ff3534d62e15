/*
 * Declares one factory method building a ServiceBroker from two ids, a name, an address, a font
 * and a labeled source.
 */
package app.broker.core;

import app.font2.Font;

public interface BrokerFactory {

	public ServiceBroker create(String brokerId, String name, String address, Font font, Labeled source);
	
}
