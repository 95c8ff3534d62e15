/*
 * Loads fonts by unmarshalling an XML rule document into a RuleTable with JiBX, and produces
 * filtered copies as FilteredTable. The constructor makes this source the current one and builds
 * the parser once through LoaderConfig; every later load reuses that parser. Each parse stamps the
 * result with a version through setVersion, which also caches the tables for that version.
 */
package app.font.parse;

import app.font2.Font;
import app.font2.FontSource;
import app.font2.IntMatcher;
import app.util.IoUtils;
import app.grammar.ParserFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FontLoader extends FontSource {

	public ParserFactory config;
	public IUnmarshallingContext parser;
	public IMarshallingContext context;

	public FontLoader() {
		super(null, true);
		config = null;
		parser = null;
		context = null;
		initParser(true);
	}
	
	@Override
	public Font applyFilter(Font f, IntMatcher m, int fontVersion) {
		Font cf = new FilteredTable((RuleTable) f, m, fontVersion);
		return cf;
	}

	/**
	 * If any step throws, the trace is printed and this source withdraws itself. With reg set it
	 * clears the current source and its registry entry; otherwise it removes only its registry
	 * entry by name.
	 */
	public final void initParser(boolean reg) {
		try {
			config = new LoaderConfig();
			parser = config.getGrammar();
			context = config.getEnvironment();
		} catch(JiBXException pe) {
			pe.printStackTrace();
			if(reg)
				clearCurrent();
			else
				unregister(getName());
		}
	}
	
	@Override
	public Font loadFromStream(InputStream is, int fontVersion)
			throws ClassLoadException {
		// The stream is not closed here, so the caller keeps ownership of it.
		Font f = parseFont(is, "UTF8", fontVersion);
		return f;
	}

	@Override
	public Font loadFromPath(String location)
			throws ClassLoadException, FileNotFoundException {
		InputStream is = null;
		try {
			is = new FileInputStream(location);
			// The path's hashCode serves as the version, so loading the same path again gives the
			// same version number.
			Font f = parseFont(is, "UTF8", location.hashCode());
			return f;
		} finally {
			IoUtils.close(is);
		}
	}

	public Font parseFont(InputStream is, String encoding, int fontVersion) throws ClassLoadException {
		try {
			// Any JiBX failure is rethrown as ClassLoadException.
			RuleTable f = (RuleTable) parser.unmarshalDocument(is, encoding);
			f.setVersion(fontVersion);
			return f;
		} catch (JiBXException pe) {
			throw new ClassLoadException(pe);
		}
	}
	
	public static class LoaderConfig implements ParserFactory {
	    public Class[] elementClasses = {
	        CategoryCodec.class, OptionListCodec.class,
	        MeHandler.class, ValueTypeHandler.class, PropertyHandler.class,
	        ContentCodec.class, QualifiedLinkHandler.class,
	        CriteriaCodec.class};
	    public IUnmarshaller[] handlers;
	    public String[] namespaces;
	    public String[] elementNames;
	    public String[] valueTypes;
	    public String[] defaults;
	    
	    public LoaderConfig() {
	        // handlers and elementNames are parallel arrays of eight, in the same order as
	        // elementClasses. Slot 0 is CategoryCodec for category, and slot 7 is CriteriaCodec
	        // for criteria. ListReader asks IndexedContext for unmarshallers by these slot
	        // numbers.
	        handlers = new IUnmarshaller[] {
	            new CategoryCodec(), new OptionListCodec(),
	            new MeHandler(), new ValueTypeHandler(), new PropertyHandler(),
	            new ContentCodec(), new QualifiedLinkHandler(),
	            new CriteriaCodec() };
	        namespaces = new String[] { "", "http://www.w3.org/XML/1998/namespace" };
	    	elementNames = new String[] { "category", "e", "me", "valueType",
	    			"property", "content", "qualifiedLink", "criteria" };
	    	valueTypes = new String[8];
	    	defaults = null;
	    }

	    @Override
	    public IMarshallingContext getEnvironment() {
	        return null; // the guide is only read: no marshalling
	    }
	    @Override
	    public IUnmarshallingContext getGrammar() {
	        return new IndexedContext(8, handlers,
	                valueTypes, elementNames, defaults);
	    }

	}
}
