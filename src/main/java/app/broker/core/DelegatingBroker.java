/*
 * Abstract base that passes query, lookup, execute and getRegistry unchanged to a public
 * RoutableBroker delegate, which can be replaced at any time; subclasses may override any of them.
 * A null delegate makes each call throw NullPointerException.
 */
package app.broker.core;

import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.nodes.GroupedNodeCollection;
import app.font2.Font;
import filter.FilterSet;

public abstract class DelegatingBroker implements RoutableBroker {
	
	public RoutableBroker delegate = null;
	
	public DelegatingBroker(RoutableBroker delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public KmlDocument query(String lookup) throws BrokerException {
		return delegate.query(lookup);
	}

	@Override
	public Metadata lookup(String lookup) throws BrokerException {
		return delegate.lookup(lookup);
	}

	@Override
	public GroupedNodeCollection execute(FilterSet request) throws BrokerException {
		return delegate.execute(request);
	}

	@Override
	public Font getRegistry() {
		return delegate.getRegistry();
	}

}
