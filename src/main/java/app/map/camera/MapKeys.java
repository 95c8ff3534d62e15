/*
 * Holds two registry keys, each an id generated once at interface initialisation.
 */
package app.map.camera;

import portal.ids.IdGenerator;

public interface MapKeys {
	static final String prefKey = IdGenerator.nextIdString();
	static final String altPrefKey = IdGenerator.nextIdString();
}
