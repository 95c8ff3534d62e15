/*
 * Holds a fixed array of objects behind the ObjectCollection interface, answering lookups by
 * position, by first element, or by first instance of a class. A null array and a zero-length
 * array both count as empty.
 */
package app.ui.resource;

/**
 * This ResourceMarker implementation stores a fixed collection of Java objects.
 *
 */
public class ObjectArrayList
    implements ObjectCollection
{
    /** An empty collection */
    public static final ObjectArrayList EMPTY = new ObjectArrayList();

    /**
     * Stays null after the no-argument constructor, as in EMPTY.
     */
    public Object[] items;

    public ObjectArrayList() {
    }

    public ObjectArrayList(Object[] r) {
        items = new Object[r.length];
        // Copies r, so later writes to the caller's array do not reach this list.
        System.arraycopy(r, 0, items, 0, r.length);
    }

    /**
     * Appends other's elements after r's: with r of length 2 and other of size 3, other's element
     * 0 lands at index 2.
     */
    public ObjectArrayList(Object[] r, ObjectCollection other) {
        items = new Object[r.length + other.size()];
        System.arraycopy(r, 0, items, 0, r.length);
        for (int i = r.length; i < items.length; ++i) {
            items[i] = other.get(i - r.length);
        }
    }

    @Override
    public Object getFirst() {
        return isEmpty() ? null : items[0];
    }

    @Override
    public Object find(Class c) {
        // Scans in order, so the earliest matching element wins.
        for (int i = 0; i < size(); ++i)
            if (c.isInstance(items[i]))
                return items[i];
        return null;
    }

    @Override
    public Object get(int i) { return items[i]; }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ObjectArrayList))
            return false;
        ObjectArrayList l = (ObjectArrayList) other;
        // Two empty lists are equal even when one has a null array and the other a zero-length
        // one.
        if (isEmpty())
            return l.isEmpty();
        if (l.isEmpty() || items.length != l.items.length)
            return false;

        int i = 0;
        for (i = 0; i < items.length; ++i) {
            if (!items[i].equals(l.items[i]))
                return false;
        }
        return true;
    }

    @Override
    public boolean isEmpty() { return items == null || items.length == 0; }
    @Override
    public int size() { return items == null ? 0 : items.length; }
}
