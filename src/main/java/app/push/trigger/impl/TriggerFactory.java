/*
 * Plugs ZipIndexBroker into PushManager's request factory, with a static check that ZipCache holds
 * an archive for a path.
 */
package app.push.trigger.impl;

import app.broker.core.Broker;
import app.cache.zip.ZipCache;
import app.broker.filter.NameMatcher;
import app.broker.filter.zip.ZipIndexBroker;
import app.font2.Font;
import app.push.PushManager;

public class TriggerFactory implements PushManager.RequestFactory {

	public static boolean isValid(String poiFile) {
		return ZipCache.hasArchive(poiFile);
	}
	
	@Override
	public Broker create(String poiFile, Font theFont, NameMatcher theFilter) {
		return new ZipIndexBroker(poiFile, theFont, theFilter);
	}

}
