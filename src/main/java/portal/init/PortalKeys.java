/*
 * Key strings taken as decimal text from IdGenerator's shared counter.
 */
package portal.init;

import portal.ids.IdGenerator;

public interface PortalKeys {
	public static final String sessionId = IdGenerator.nextIdString();
	public static final String sessionIdAlt = IdGenerator.nextIdString();
}
