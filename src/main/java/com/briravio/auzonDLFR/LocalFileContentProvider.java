/*
 * Serves local files from the root directory returned by Player.getLocalFilesRoot().
 */
package com.briravio.auzonDLFR;

import com.briravio.android.ALocalFileContentProvider;

public class LocalFileContentProvider extends ALocalFileContentProvider {

	@Override
	public String getRootDir() {
		return Player.getLocalFilesRoot();
	}
	
}
