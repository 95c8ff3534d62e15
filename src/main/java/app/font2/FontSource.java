/*
 * Base for font loaders that parse or filter fonts. It keeps one static current source shared by
 * all instances, and a constructor called with setDefault replaces it.
 */
package app.font2;

import app.base.RegistryElement;

import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class FontSource extends RegistryElement {

	public static FontSource current;

	public FontSource(String id, boolean setDefault) {
		super(id);
		if(setDefault)
			current = this;
	}
	
	/**
	 * Removes the current source's registry entry by name before dropping the reference.
	 */
	public static void clearCurrent() {
		if(current != null)
			registry.remove(current.name);
		current = null;
	}
	
	public static void unregister(String name) {
		registry.remove(name);
	}
	
	public static FontSource getCurrent() { return current;  }
	
	public abstract Font applyFilter(Font f, IntMatcher m, int version);

	public abstract Font loadFromStream(InputStream is, int version) throws ClassLoadException;

	public abstract Font loadFromPath(String location)
			throws ClassLoadException, FileNotFoundException;
	
}
