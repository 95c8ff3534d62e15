/*
 * Maps a string key to a SourceSupplier that hands out a PositionSource.
 */
package app.position;

public interface SourceResolver
{           
    public SourceSupplier getSupplier(String key);
}
