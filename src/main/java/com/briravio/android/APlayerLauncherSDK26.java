/*
 * Switches the launcher into a test mode whenever the package's USE_LOCAL_DATA permission is
 * granted. In that mode the version name gains " TEST", version URLs get a "test-" prefix, data
 * files move to external storage, and directory creation needs write-external-storage permission.
 */
package com.briravio.android;

import android.Manifest;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;

public abstract class APlayerLauncherSDK26 extends APlayerLauncher {
	@Override
	public String getVersionName() {
		String versionName = super.getVersionName();
		return(versionName + (hasLocalDataPermission() ? " TEST" : ""));
	}

	@Override
	public File getExternalFile(String name) {
		return(hasLocalDataPermission() ? 
				new File(getWpdDirectory(getExternalFilesDir(null).getAbsolutePath(), name)) : 
					new File(getFilesDir(), "wpd"));
	}

	@Override
	public String replaceVersion(long version, String url) {
		// For example, version 42 turns "data-#VERSION#.zip" into "data-test-42.zip" in test mode
		// and into "data-42.zip" otherwise.
		return(url.replace("#VERSION#", (hasLocalDataPermission() ? "test-" : "") + Long.toString(version)));
	}
	
	@Override
	public boolean canCreateDirs() {
		if (hasLocalDataPermission()) {
			return hasExternalStoragePermission();
		}
		return true;
	}
	
	// Get local data permission
	public String getLocalDataPermission() {
		// The permission name is scoped to the package: "x.y.permission.USE_LOCAL_DATA" for
		// package "x.y".
		return getPackageName() + ".permission.USE_LOCAL_DATA";
	}
	
	// Check local data permission
	public boolean hasLocalDataPermission() {
		return EasyPermissions.hasPermissions(this, getLocalDataPermission());
	}
	
	/*
	 * Check write external storage permission
	 */	
	public final boolean hasExternalStoragePermission() {
		return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
