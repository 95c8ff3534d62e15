/*
 * Keeps a map from location string to each successful query result of the wrapped broker, so a
 * location that has already been answered never reaches the delegate again until clearCaches
 * empties the maps.
 */
package app.cache;

import app.broker.core.BrokerException;
import app.broker.core.DelegatingBroker;
import app.broker.core.RoutableBroker;
import app.kml.feature.KmlDocument;

import java.util.HashMap;
import java.util.Map;

public class CachedLookup extends DelegatingBroker {
	public Map cache;
	public Map altCache;
	
	public CachedLookup(RoutableBroker cb) {
		super(cb);
		cache = new HashMap();
		altCache = new HashMap();
	}
	
	@Override
	public KmlDocument query(String loc) throws BrokerException {
		Object cached = cache.get(loc);
		if(cached != null)
			return (KmlDocument) cached;
		
		// On a miss the delegate is asked; a null answer throws and is not stored, so the next
		// call for that location asks the delegate again.
		KmlDocument d = super.query(loc);
		if(d == null)
			throw new BrokerException(2);
		else
			cache.put(loc, d);
		return d;
	}
	
	public void clearCaches() {
		cache.clear();
		altCache.clear();
	}
	public int cacheSize() { return cache.size();  }
}
