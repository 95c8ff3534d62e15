/*
 * Routes broker calls across an ordered array of RoutableBrokers. For query and lookup, a table id
 * parsed from the lookup string picks a broker through a sparse table-id map; if none is found,
 * each broker is tried in array order and the first success wins. For execute, the first broker
 * whose registry covers every requested table answers alone; otherwise every broker's results are
 * merged. The map is refreshed by reindex after each insertion, and reindex only adds entries,
 * never removes them.
 */
package app.broker.core;

import util.IntSparseMap;
import app.font2.Font;
import app.font2.Table;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.nodes.GroupedNodeCollection;
import app.nodes.NodeSink;
import filter.FilterSet;

public class MultiBroker implements RoutableBroker {
	
	 public Font registry = null;
	 
	 /**
	  * Table id to broker, filled by reindex and read by brokerForId.
	  */
	 public IntSparseMap cache = new IntSparseMap();
	
	 /**
	  * Array order is priority: the fallback loops and execute's coverage search stop at the first
	  * match.
	  */
	 public RoutableBroker[] brokers = new RoutableBroker[0];

	 public MultiBroker(Font registry) {
		 this.registry = registry;
	 }

	/**
	 * {@inheritDoc}
	 */
	public KmlDocument query(String lookup) throws BrokerException {
		Broker broker = brokerForId(lookup);
		// When the id maps to a broker, its exception propagates and no other broker is tried.
		if (broker != null) {
			return broker.query(lookup);
		} else {
			for (int i = 0 ; i < brokers.length; i++) {
				try {
					return brokers[i].query(lookup);
				} catch (BrokerException e) { }
			}
		}
		// Reached when the array is empty or every broker threw.
		throw new BrokerException(2);
	}

	/**
	 * {@inheritDoc}
	 */
	public Metadata lookup(String lookup) throws BrokerException {
		Broker broker = brokerForId(lookup);
		if (broker != null) {
			return broker.lookup(lookup);
		} else {
			for (int i = 0 ; i < brokers.length; i++) {
				try {
					return brokers[i].lookup(lookup);
				} catch (BrokerException e) { }
			}
		}
		throw new BrokerException(2);
	}

	/**
	 * {@inheritDoc}
	 */	
	public GroupedNodeCollection execute(FilterSet request) throws BrokerException {
		int length = request.size();
		// An empty request or an empty broker array returns the request's own column set without
		// asking any broker.
		if ((length == 0) || (brokers.length == 0)) { 
			return request.getColumnSet();
		} else {
			Table[] tables = request.getColumns();
			for (int i = 0; i < brokers.length; i++) {
				if (coversAll(tables, brokers[i].getRegistry())) {
					 return brokers[i].execute(request);
				}
			}
			// No single broker covers all requested tables: merge the results of every broker
			System.out.println("MultiIndependantBrokersBroker.getIfoisList multi-broker request !");
			// The other brokers' results are added through the store view of brokers[0]'s result,
			// and that first result object is what is returned.
			GroupedNodeCollection results = brokers[0].execute(request);
			NodeSink batcher = results.asStore();
			for (int i = 1; i < brokers.length; i++) {
				batcher.addAll(brokers[i].execute(request));
			}
			return results;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public Font getRegistry() {
		return registry;
	}
		
	public void addBroker(RoutableBroker broker){ 
	   // Prepends, so the newest broker is tried first by the fallback loops and by execute's
	   // coverage search.
	   this.insertBroker(broker, false);
	   reindex();
	}
	
	/**
	 * Reports whether data's table id appears anywhere in indexes; position i is checked first,
	 * then the whole array is scanned, so order does not change the answer. indexes[i] must exist.
	 */
	public final boolean matchesAt(Table data, Table[] indexes, int i) {
		if (indexes[i].getTableId() == data.getTableId()){
			return true;
		} else {
			for (int k = 0; k < indexes.length; k++) {
				if(indexes[k].getTableId() ==  data.getTableId()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when every table in subset has its id among the registry's tables for its own font id.
	 * A subset longer than those tables is rejected first, which also keeps matchesAt's indexes[i]
	 * in range. Example: subset ids {3,7} against registry ids {7,3,9} passes, since 3 is found by
	 * the scan after position 0 holds 7.
	 */
	public final boolean coversAll(Table[] subset, Font registry) {
		int cursor = 0;
		Table[] tables = registry.getTablesFor(registry.getFontId());
		if (tables == subset){
			return true;
		} else if (subset.length > tables.length) {
			return false;
		} else {
			for (int i = cursor; i < subset.length; i++) {
				if (!matchesAt(subset[i], tables, i)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Returns the broker registered for the table id encoded in the lookup id, or null.
	 */
	public final RoutableBroker brokerForId(String lookup) {
		// The text before the first '-' is parsed as a table id, so "12-abc" looks up 12. If that
		// prefix is not a number, the text between the first '-' and the last '_' is tried
		// instead, so "x-12_y" also looks up 12. Returns null without a '-', when neither part
		// parses, or when the map has no entry.
		int index = lookup.indexOf("-");
		if (index != -1) {
			try {
				int face = Integer.valueOf(lookup.substring(0,index));
				return (RoutableBroker)cache.get(face);
			} catch (NumberFormatException e) {
				int last = lookup.lastIndexOf("_");
				if (last != -1){
					try{
						int face = Integer.valueOf(lookup.substring(++index,last));
						return (RoutableBroker)cache.get(face);
					} catch (NumberFormatException ee) { }
				}
			}
		} 
		return null;
	}
	
    /**
     * Adds the broker at the end of the list if <code>append</code> is set,
     * otherwise at the front, then rebuilds the table index.
     */
    public final void insertBroker(RoutableBroker broker, boolean append) {
    	// Example: with [A,B], append false gives [new,A,B] and append true gives [A,B,new].
    	RoutableBroker[] newBrokers = new RoutableBroker[brokers.length + 1];
    	// The copy is skipped when there are no brokers yet, leaving only the new one.
    	if (brokers.length != 0){
    		System.arraycopy(brokers, 0, newBrokers, ((append) ? 0 : 1), brokers.length);
    	}
    	newBrokers[(((append) ? brokers.length : 0))] = broker;
    	brokers = newBrokers;
    	reindex();
    }
    
    /**
     * Maps every table id of each broker's registry to that broker, visiting brokers in array
     * order.
     */
    public void reindex() {
    	for (int i = 0 ; i < brokers.length; i++) {
			Table[] tables = brokers[i].getRegistry().getTablesFor(brokers[i].getRegistry().getFontId());
			for (int j = 0 ; j < tables.length; j++) {
				cache.put(tables[j].getTableId(), brokers[i]);
			}
		}
    }
}
