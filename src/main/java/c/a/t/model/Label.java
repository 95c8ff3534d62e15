/*
 * Mutable pair of a title string and a URL string.
 */
package c.a.t.model;

/**
 * Label information.
 */

public final class Label {

    public String title;

    public String url;

}
