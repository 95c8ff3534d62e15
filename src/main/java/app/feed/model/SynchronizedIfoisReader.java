/*
 * Serializes parseStream on the reader instance; readStream and readPath call parseStream, so
 * their parsing is serialized too.
 */
package app.feed.model;

import java.io.InputStream;

import app.base.RegistryElement.ClassLoadException;
import app.kml.feature.KmlDocument;

public class SynchronizedIfoisReader extends IfoisReader {
	
	@Override
	public synchronized KmlDocument parseStream(InputStream in,
			String encoding) throws ClassLoadException {
		
		return super.parseStream(in, encoding);
	}

}
