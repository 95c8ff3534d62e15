package cache.file;

import app.broker.core.Marker;

import java.io.File;

/**
 * Marker for a directory on the local filesystem, created if missing
 */
public class DirectoryStore implements Marker {

	public String dirPath = null;
	

	/**
	 * Creates a new DirectoryStore instance.
	 */
	public DirectoryStore(String dirIn) {
		super();
		this.dirPath = dirIn;
		File dirFile = new File(dirPath);
		if (!dirFile.exists())
		    dirFile.mkdirs();
	}

	
}
