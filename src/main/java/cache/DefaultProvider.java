package cache;

import server.core.handler.Provider;

/**
 * The provider a Holder gives out when none other is set.
 */
public class DefaultProvider implements Provider {
}
