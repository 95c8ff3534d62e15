package app.ui.resource;

/** marker for a group of objects, possibly applied on part of the group */
public interface ObjectCollection
    extends EmptyCheckable
{
    /**
     * Return the first object, or null if it is empty
     */
    public Object getFirst();

    /**
     * seeks an element of this kind in the list (null if not found)
     */
    public Object find(Class c);

    /**
     * @return the nth element
     */
    public Object get(int i);

    /**
     * @return number of objects in this collection
     */
    public int size();
}
