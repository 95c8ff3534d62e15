package app.nodes.impl;

import app.kml.feature.KmzReader;
import app.kml.feature.Metadata;
import app.feed.model.IfoisReader;
import app.base.RegistryElement.ClassLoadException;
import app.util.IoUtils;

import parser.Parser;
import parser.ParserConfig;
import parser.ParserException;
import parser.ParserFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/*
  реализация чтения данных с конвертацией в узлы
 */
public class Utf8ModelReader extends KmzReader {
	
	public ParserFactory factory = null;
	public Parser parser = null;
	public ParserConfig config = null;

	public Utf8ModelReader() {
		super((String) null, true);
		init(true);
	}

	//чтение из потока в кодировке UTF8
	@Override
	public Metadata readArchiveStream(InputStream is) throws ClassLoadException {
		return parse(is, "UTF8");
	}

	@Override
	public Metadata readArchivePath(String name) throws ClassLoadException, FileNotFoundException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(name);
			return parse(fis, "UTF8");
		} finally {
			IoUtils.close(fis);
		}
	}

	public final void init(boolean localInstance) {
		try {
			factory = new IfoisReader.SchemaConfig();
			parser = factory.createParser();
			config = factory.createConfig();
		} catch (ParserException e) {
			e.printStackTrace();
			if (localInstance) {
				unregisterActive();
			} else {
				unregister(getName());
			}
		}
	}

	public Metadata parse(InputStream is, String encoding) throws ClassLoadException {
		try {
			return (Metadata) parser.parse(is, encoding);
		} catch (ParserException e) {
			throw new ClassLoadException(e);
		}
	}
}
