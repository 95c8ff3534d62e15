package util;

import java.util.Hashtable;

/* Map with int keys: the Hashtable members, and contains(int) as a key test. */
public class IntSparseMap extends Hashtable<Integer, Object>
{
    public Object get(int key)
    {
        return super.get(key);
    }

    public Object put(int key, Object value)
    {
        return super.put(key, value);
    }

    public boolean containsKey(int key)
    {
        return super.containsKey(key);
    }

    public boolean contains(int key)
    {
        return super.containsKey(key);
    }
}
