/*
 * Stand-in for openFrameworks' Android activity (cc.openframeworks.OFActivity, shipped by Midevia under cc.midevia
 * with the virtual visit's native renderer; no registry serves it). The real one loads the native library and runs
 * the openFrameworks app on a GL surface; this one is a plain Activity keeping only what the virtual visit calls:
 * the intent-extra getters and fixPath (no null string or Windows separator goes to the native side).
 */
package cc.midevia;

import android.app.Activity;

import java.io.Serializable;

public abstract class OFActivity extends Activity {

	public String getExtra(String name) {
		return getIntent().getStringExtra(name);
	}

	public boolean getExtraBoolean(String name) {
		return getIntent().getBooleanExtra(name, false);
	}

	public float getExtraFloat(String name) {
		return getIntent().getFloatExtra(name, 0);
	}

	public Serializable getExtraSerializable(String name) {
		return getIntent().getSerializableExtra(name);
	}

	public String fixPath(String path) {
		return path == null ? "" : path.replace('\\', '/');
	}
}
