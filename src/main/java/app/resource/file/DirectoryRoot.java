package app.resource.file;

/**
 * A folder of the data folder; a resource resolves to its path from the data folder
 * ("/NC/images/a.png"), the form the pages' base url serves.
 */
public class DirectoryRoot extends FileRoot {

    /** Length of the data folder's path at the start of every absolute path. */
    public final int prefixLength;

    public DirectoryRoot(final String root, final boolean senseCase, final int prefixLength) {
        super(root, senseCase);
        this.prefixLength = prefixLength;
    }

    @Override
    public String resolve(final String path, final boolean check) {
        String absolute = super.resolve(path, check);
        if (absolute == null) {
            return null;
        }
        String rel = absolute.substring(Math.min(prefixLength, absolute.length())).replace('\\', '/');
        return rel.startsWith("/") ? rel : "/" + rel;
    }
}
