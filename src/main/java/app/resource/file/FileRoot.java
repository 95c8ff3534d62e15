package app.resource.file;

import app.resource.ResourceRoot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A folder of files; a resource resolves to its absolute path. When the folder is not case
 * sensitive, a name that does not exist as written is looked up ignoring case.
 */
public class FileRoot implements ResourceRoot {

    public final String root;

    public final boolean senseCase;

    public FileRoot(final String root, final boolean senseCase) {
        this.root = root;
        this.senseCase = senseCase;
    }

    /**
     * @param path a path in this folder, with or without a leading separator.
     * @return the absolute path of the file.
     */
    public String absolutePath(final String path) {
        String rel = path.replace('\\', '/');
        while (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        File file = new File(root, rel);
        if (!senseCase && !file.exists()) {
            File parent = file.getParentFile();
            String[] names = parent == null ? null : parent.list();
            if (names != null) {
                for (String name : names) {
                    if (name.equalsIgnoreCase(file.getName())) {
                        file = new File(parent, name);
                        break;
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }

    public boolean exists(final String path) {
        return new File(absolutePath(path)).exists();
    }

    @Override
    public String resolve(final String path, final boolean check) {
        if (check && !exists(path)) {
            return null;
        }
        return absolutePath(path);
    }

    @Override
    public InputStream openResource(final String path) throws IOException {
        return new FileInputStream(absolutePath(path));
    }
}
