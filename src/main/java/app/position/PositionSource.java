/*
 * Contract for a named provider that builds position lists on request and can be stopped.
 */
package app.position;

public interface PositionSource 
{        
    public PositionList getPositionList(int numPositions);    
    public String getName();
    public void stop();
}
