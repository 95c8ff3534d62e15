package c.a.t.model;

/**
 * Attribute entry.
 */

public final class NameValue {

    /** Attribute name. */
    public String name;

    /** Attribute value. */
    public String value;

}
