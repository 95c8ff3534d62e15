/*
 * Adapts a plain Broker into a ServiceBroker by passing query, lookup, execute and getRegistry
 * straight to it. The marker and label given to the constructor are only stored in public fields;
 * none of the shown methods reads them.
 */
package app.broker.core;

import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.nodes.GroupedNodeCollection;
import app.font2.Font;
import filter.FilterSet;

public class ForwardingBroker implements ServiceBroker {

	public Broker broker;
	public Marker marker;
	public Labeled label;
	
	public ForwardingBroker(Broker provider, Marker marker, Labeled label) {
		super();
		// The constructor's provider argument becomes the broker every call forwards to.
		this.broker = provider;
		this.marker = marker;
		this.label = label;
	}

	@Override
	public KmlDocument query(String lookup) throws BrokerException {
		return broker.query(lookup);
	}

	@Override
	public Metadata lookup(String lookup) throws BrokerException {
		return broker.lookup(lookup);
	}

	@Override
	public GroupedNodeCollection execute(FilterSet request) throws BrokerException {
		return broker.execute(request);
	}

	@Override
	public Font getRegistry() {
		return broker.getRegistry();
	}
	
}
