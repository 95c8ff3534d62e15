/*
 * Records one file's name, size and timestamp together with the manifest that listed it.
 */
package app.update.manifest;

public class FileEntry {
	public final String name;
	public final long size;
	public final long timestamp;
	public final FileManifest owner;

    public FileEntry(final String name, final long size, final long timestamp, final FileManifest owner) {
        this.name = name;
        this.size = size;
        this.timestamp = timestamp;
        this.owner = owner;
    }

    /**
     * Compares name, size and timestamp but not owner, so an entry from a new manifest equals its
     * counterpart in an old one when the file is unchanged.
     */
    @Override
	public boolean equals(final Object obj) {
        if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class check keeps subclasses from comparing equal.
		if (FileEntry.class != obj.getClass()) {
			return false;
		}
        final FileEntry other = (FileEntry) obj;
        if (this.name == null) {
			if (other.name != null) {
				return false;
			}
        } else if (!this.name.equals(other.name)) {
			return false;
		}
		if (this.size != other.size) {
			return false;
		}
		if (this.timestamp != other.timestamp) {
			return false;
		}

		return true;
	}
}
