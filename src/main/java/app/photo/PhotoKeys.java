/*
 * Holds two registry keys, each an id generated once at interface initialisation.
 */
package app.photo;

import portal.ids.IdGenerator;

public interface PhotoKeys {
	static final String altKey = IdGenerator.nextIdString();
	
	static final String listenerKey = IdGenerator.nextIdString();
}
