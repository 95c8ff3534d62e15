package app.resource.file;

import app.resource.ResourceRoot;

/**
 * Two roots of the data folder: the primary one and the one to fall back to.
 */
public interface RootPair {

    ResourceRoot getPrimary();

    ResourceRoot getFallback();

    void setPrimary(ResourceRoot root);

    void setFallback(ResourceRoot root);
}
