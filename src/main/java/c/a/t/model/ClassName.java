package c.a.t.model;

/**
 * Class Name.
 */

public final class ClassName {

    /** Class Name. */
    public String className;

}
