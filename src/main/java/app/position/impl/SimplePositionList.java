/*
 * Vector-backed PositionList that starts empty. Entries are added through the public positions
 * field, and the getters cast each element to IPosition.
 */
package app.position.impl;

import app.position.PositionList;
import com.briravio.portal.userlocator.IPosition;

import java.util.Vector;

public final class SimplePositionList implements PositionList
{
    public String name;
    public Vector positions;
    
    public SimplePositionList(String name)
    {
        this.name = name;
        positions = new Vector();
    }
    
    public IPosition getFirst()
    {
        return positions.isEmpty() ? null : (IPosition) positions.get(0);
    }    
    
    public IPosition getAt(int index)
    {
        // An index at or past the end gives null, while a negative index reaches Vector.get and
        // throws.
        return (index >= positions.size()) ?
            null : (IPosition) positions.get(index);
    }
    
    public int size()
    {
        return positions.size();
    }    
}
