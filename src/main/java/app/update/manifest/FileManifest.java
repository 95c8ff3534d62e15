package app.update.manifest;

import java.util.HashMap;
import java.util.Map;

public class FileManifest {
	public final String root;
	public final Map<String, FileEntry> entries = new HashMap<String, FileEntry>();
	public final Map<String, FileEntry> cachedEntries = new HashMap<String, FileEntry>();
	public String label;
	public final String name;
	public final String version;

    public FileManifest(final String name, final String version, final String root) {
        this.name = name;
        this.version = version;
        this.root = root;
    }
}
