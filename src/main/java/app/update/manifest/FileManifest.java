/*
 * Describes a manifest by name, root and url and holds its entries keyed by file name, plus a
 * second map of cached entries; both maps start empty.
 */
package app.update.manifest;

import java.util.HashMap;
import java.util.Map;

public class FileManifest {
	public final String root;
	public final Map<String, FileEntry> entries = new HashMap<String, FileEntry>();
	public final Map<String, FileEntry> cachedEntries = new HashMap<String, FileEntry>();
	public String label;
	public final String name;
	public final String url;

    public FileManifest(final String name, final String root, final String url) {
        this.name = name;
        this.url = url;
        this.root = root;
    }
}
