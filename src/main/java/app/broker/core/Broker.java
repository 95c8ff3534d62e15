package app.broker.core;

import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.nodes.GroupedNodeCollection;
import app.font2.Font;
import filter.FilterSet;

public interface Broker {
	
	/**
	 * Returns the document for the specified lookup id.
	 * 
	 * @param lookup - The lookup id
	 * 
	 */
	public KmlDocument query(String lookup) throws BrokerException;
	
	/**
	 * Returns the <code>Metadata</code> for the specified lookup id.
	 * 
	 * @param lookup - The lookup id
	 * 
	 */
	public Metadata lookup(String lookup) throws BrokerException;
	
	/**
	 * Performs a query for the specified filter set.
	 * 
	 * @param request
	 * @return The collection of results for the specified filter set.
	 */
	public GroupedNodeCollection execute(FilterSet request) throws BrokerException; 

	/**
	 * Returns the broker's {@link Font} reference
	 * 
	 */
	public Font getRegistry();

}
