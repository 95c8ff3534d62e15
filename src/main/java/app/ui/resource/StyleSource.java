/*
 * Contract for stylable objects: style turns a provider and a resource marker into a StyleToken,
 * or throws ResourceException; nested computer and marker interfaces accompany it.
 */
package app.ui.resource;

import app.broker.Provider;

/** Base interface for anything that is stylizable */
public interface StyleSource
{
    public static interface StyleResolver
        extends StyleComputer
    {
    }

    public static interface StyleComputer
    {
        public int computeValue(Provider resources, ResourceMarker resource);
    }

    public static interface ResourceMarker
    {
    }

    public StyleToken style(Provider resources, ResourceMarker resource)
        throws ResourceException;
}
