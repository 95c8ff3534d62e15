/*
 * Restricts a wrapped Broker to what a FilterPolicy allows. query and lookup refuse lookup strings
 * the policy rejects with BrokerException(2) before reaching the wrapped broker, while execute
 * temporarily adds a name test to the request's row matcher around the wrapped call. The exposed
 * registry is built once, at construction, by applying an id matcher backed by the policy to the
 * wrapped broker's registry.
 */
package app.broker.filter;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.font2.Font;
import app.font2.FontSource;
import app.font2.IntMatcher;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.nodes.GroupedNodeCollection;
import app.query.composite.AndPredicate;
import filter.FilterContext;
import filter.FilterSet;
import filter.RowMatcher;
import portal.ids.IdGenerator;

/**
 * Wraps a broker, applying a filter policy by name or by id.
 */
public class FilteredBroker implements Broker {
	
	public Broker broker;

	public FilterPolicy policy;
	
	public Font registry;
    
    public FilteredBroker(Broker broker, FilterPolicy policy) {
    	this.broker = broker;
    	this.policy = policy;
    	// Each FilteredBroker gets a fresh id from IdGenerator for its filtered registry.
    	this.registry = FontSource.getCurrent().applyFilter(broker.getRegistry(), new IndexFilterListener(),IdGenerator.nextId());
    }
    
	@Override
	public KmlDocument query(String lookup) throws BrokerException {
		if (!policy.accepts(lookup)) {
			throw new BrokerException(2);
		}
		return broker.query(lookup);
	}

	@Override
	public Metadata lookup(String lookup) throws BrokerException {
		if (!policy.accepts(lookup)) {
			throw new BrokerException(2);
		}
		return broker.lookup(lookup);
	}

	@Override
	public GroupedNodeCollection execute(FilterSet request) throws BrokerException {
		FilterContext filter = request.asContext();
		if (filter == null) {
			// A request without a filter context is refused with BrokerException(4).
			throw new BrokerException(4);
		}
		RowMatcher matcher = request.getMatcher();
		RowMatcher filterTest = new NameFilterListener();
		// The name test is ANDed with the existing matcher, or used alone when there is none.
		filter.setMatcher((matcher != null) ? new AndPredicate(filterTest,matcher) : filterTest);
		GroupedNodeCollection collection = broker.execute(request);
		// Puts the caller's matcher back so the request is left as it came in; this runs only when
		// the wrapped execute returns normally.
		filter.setMatcher(matcher);
		return collection;
	}

	@Override
	public Font getRegistry() {
		return registry;
	}
	
    /**
     * Accepts the ids allowed by the filter policy.
     */  
    public final class IndexFilterListener implements IntMatcher {
    	
    	public IndexFilterListener() {
    	}

		@Override
		public boolean matches(int dataId) {
			// Reads the outer policy field at each call.
			return policy.acceptsId(dataId);
		}
    	
    }
    
    /**
     * Accepts the metadata whose name is allowed by the filter policy.
     */  
    public final class NameFilterListener implements RowMatcher {
    	
    	public NameFilterListener() {
    	}

		@Override
		public boolean matches(Metadata feature) {
			// Tests the metadata's name, the same string check query and lookup apply.
			return policy.accepts(feature.getName());
		} 	
    }

}
