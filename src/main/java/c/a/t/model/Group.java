/*
 * Mutable holder of a name, class name and children.
 */
package c.a.t.model;

import java.util.Vector;

/**
 * Group entry.
 */

public final class Group {

    public String name;

    public String className;

    /**
     * Raw Vector, so elements come back as unchecked Objects.
     */
    public Vector children;

}
