/*
 * Holds two keys made once at interface initialization: a generated string and a config key.
 */
package app.visited;

import portal.config.PortalConfig;
import portal.ids.IdGenerator;

public interface VisitedStoreKeys {
	static final String storeKeyName = IdGenerator.nextIdString();
	static final PortalConfig.Key storeHelper = new PortalConfig.Key();
}
