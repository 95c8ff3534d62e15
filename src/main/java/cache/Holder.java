/*
 * Hands out one shared Provider, a DefaultProvider unless the public field is replaced; the key is
 * ignored.
 */
package cache;

import server.core.handler.Provider;

public class Holder {

    public Provider provider = new DefaultProvider();

    public Provider getProvider(final String key) {
        return this.provider;
    }
}
