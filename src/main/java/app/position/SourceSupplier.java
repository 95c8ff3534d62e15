/*
 * Single-method supplier that returns a PositionSource, the value a SourceResolver key lookup
 * leads to.
 */
package app.position;

public interface SourceSupplier
{           
    public PositionSource getSource();    
}
