/*
 * Read-only, indexed view over a sequence of IPosition values, with a size.
 */
package app.position;

import com.briravio.portal.userlocator.IPosition;

public interface PositionList
{
    public int size();    
    public IPosition getFirst();
    public IPosition getAt(int i);
}
