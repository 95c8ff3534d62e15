/*
 * Reader that unmarshals Metadata from XML via JiBX, decoding input as UTF-8, whether it is given
 * a stream or a file path.
 */
package app.nodes.impl;

import app.kml.feature.KmzReader;
import app.kml.feature.Metadata;
import app.feed.model.IfoisReader;
import app.base.RegistryElement.ClassLoadException;
import app.util.IoUtils;

import app.grammar.ParserFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/*
  реализация чтения данных с конвертацией в узлы
 */
public class Utf8ModelReader extends KmzReader {
	
	public ParserFactory factory = null;
	public IUnmarshallingContext parser = null;
	public IMarshallingContext config = null;

	public Utf8ModelReader() {
		super((String) null, true);
		// The JiBX contexts are built right away; if that fails, the fields stay null.
		init(true);
	}

	//чтение из потока в кодировке UTF8
	@Override
	public Metadata readArchiveStream(InputStream is) throws ClassLoadException {
		// The caller keeps the stream; it is not closed here.
		return parse(is, "UTF8");
	}

	@Override
	public Metadata readArchivePath(String name) throws ClassLoadException, FileNotFoundException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(name);
			return parse(fis, "UTF8");
		} finally {
			// Runs even when parsing throws, so once the file is opened it is released on every
			// path.
			IoUtils.close(fis);
		}
	}

	public final void init(boolean localInstance) {
		try {
			factory = new IfoisReader.SchemaConfig();
			parser = factory.getGrammar();
			config = factory.getEnvironment();
		} catch (JiBXException e) {
			e.printStackTrace();
			// On failure this reader is unregistered: the active one for a local instance, or by
			// name otherwise.
			if (localInstance) {
				unregisterActive();
			} else {
				unregister(getName());
			}
		}
	}

	public Metadata parse(InputStream is, String encoding) throws ClassLoadException {
		try {
			return (Metadata) parser.unmarshalDocument(is, encoding);
		} catch (JiBXException e) {
			// JiBX errors reach callers only as ClassLoadException.
			throw new ClassLoadException(e);
		}
	}
}
