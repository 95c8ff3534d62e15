package app.resource.file;

/**
 * A folder of the data folder served by the player's content provider: a resource resolves to
 * "content://cam" + the provider's number + its path from the data folder.
 */
public class ContentRoot extends DirectoryRoot {

    /** The provider's number (the hash of the package name). */
    public final int flags;

    public ContentRoot(final String root, final boolean senseCase, final int prefixLength, final int flags) {
        super(root, senseCase, prefixLength);
        this.flags = flags;
    }

    @Override
    public String resolve(final String path, final boolean check) {
        String rel = super.resolve(path, check);
        return rel == null ? null : "content://cam" + flags + rel;
    }
}
