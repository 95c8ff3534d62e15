/*
 * Serves read-only files from a root directory by URI, mapping the URI path onto that directory.
 * openFile resolves the file by trying minified or unminified names, a lowercase language folder,
 * or the raw path. It then rejects any result whose canonical path lies outside the root. getType
 * maps a few extensions to MIME types; insert, update and delete throw, and query returns null.
 */
package com.briravio.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public abstract class ALocalFileContentProvider extends ContentProvider {
	/**
	 * Static and filled lazily on the first openFile call from getRootDir, so every instance in
	 * the process shares the first value.
	 */
	public static String rootDir = null;

    abstract public String getRootDir();

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		// Extensions are compared in lowercase, so "PHOTO.JPG" maps to image/jpeg. Any other
		// extension gives null.
		if(uri.getPath().toLowerCase().endsWith(".svg")) {
			return "image/svg+xml";
		}
		if(uri.getPath().toLowerCase().endsWith(".css")) {
			return "text/css";
		}
		if(uri.getPath().toLowerCase().endsWith(".js")) {
			return "text/javascript";
		}
		if(uri.getPath().toLowerCase().endsWith(".jpg") || uri.getPath().toLowerCase().endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if(uri.getPath().toLowerCase().endsWith(".png")) {
			return "image/png";
		}
		if(uri.getPath().toLowerCase().endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if(uri.getPath().toLowerCase().endsWith(".mp4")) {
			return "video/mp4";
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        if(null == rootDir) {
            rootDir = getRootDir();
        }

		File file = new File(rootDir + uri.getPath());
		if(!file.exists()) {
			// try minifier variations
			if(file.getName().endsWith(".min.css")) {
				file = new File(rootDir + uri.getPath().replace(".min.css", ".css"));
			}
			else if(file.getName().endsWith(".min.js")) {
				file = new File(rootDir + uri.getPath().replace(".min.js", ".js"));
			}
			else if(file.getName().endsWith(".css")) {
				file = new File(rootDir + uri.getPath().replace(".css", ".min.css"));
			}
			else if(file.getName().endsWith(".js")) {
				file = new File(rootDir + uri.getPath().replace(".js", ".min.js"));
			}
			// try lowercase instead of upper language code
			else {
				// For a path with at least three segments whose parent folder is two uppercase
				// letters, such as "/guide/EN/page.html", the folder is retried as "en".
				List<String> path = uri.getPathSegments();
				if(path.size() > 2) {
					String lang = path.get(path.size() - 2);
					if(lang.length() == 2 && lang.toUpperCase().equals(lang)) {
						file = new File(rootDir + uri.getPath().replace("/" + lang + "/", "/" + lang.toLowerCase() + "/"));
					}
				}
			}
			// try the path itself as an absolute file path
			if(!file.exists()) {
				if(new File(uri.getPath()).exists()) {
					file = new File(uri.getPath());
				}
			}
		}
		// Every candidate, including one found on the first try, must resolve inside the root or
		// it is reported as not found.
		if(!isInsideRoot(new File(String.valueOf(rootDir)), file)) {
			throw new FileNotFoundException(uri.getPath());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	private static boolean isInsideRoot(File base, File file) throws FileNotFoundException {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as "/root2/x" from matching the base
			// "/root".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch(IOException e) {
			throw new FileNotFoundException(file.getPath());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}
