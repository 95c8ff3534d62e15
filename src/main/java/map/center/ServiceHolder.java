package map.center;

import app.broker.core.Broker;

/**
 * Class which is used as an interface from object which
 * represents a center of a map
 */
public abstract class ServiceHolder implements Center{

	//the broker  
	public static Broker service;

	/**
	 * Set the default broker
	 * @param broker the broker to set
	 */
	public static void setService(Broker broker){
		service = broker;
	}
}
