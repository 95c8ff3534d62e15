/*
 * Mutable string pair with public, unvalidated key and value.
 */
package c.a.t.model;

/**
 * Map entry.
 */
public final class KeyValue {

    public String key;

    public String value;

}
