package c.b.a.res;

/**
 * Resource ids.
 */
public final class ResourceIds {
    /**
     * First resource id.
     */
    public static final int FIRST_RESOURCE_ID = 2131296258;

    /**
     * Second resource id.
     */
    public static final int SECOND_RESOURCE_ID = 2131296277;
}
