package app.resource.file;

import app.resource.ResourceRoot;

/**
 * A pair of roots, set once the portal has made them.
 */
public class SimpleRootPair implements RootPair {

    public ResourceRoot primary;

    public ResourceRoot fallback;

    @Override
    public ResourceRoot getPrimary() {
        return primary;
    }

    @Override
    public ResourceRoot getFallback() {
        return fallback;
    }

    @Override
    public void setPrimary(final ResourceRoot root) {
        primary = root;
    }

    @Override
    public void setFallback(final ResourceRoot root) {
        fallback = root;
    }
}
