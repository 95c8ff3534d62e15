package app.font.parse;

import app.font2.Font;
import app.font2.FontSource;
import app.font2.IntMatcher;
import app.util.IoUtils;
import e.a.a.a_2;
import e.a.a.c_2;
import e.a.a.d_2;
import e.a.a.e_2;
import e.a.a.f_2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FontLoader extends FontSource {

	public a_2 config;
	public e_2 parser;
	public c_2 context;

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

	public final void initParser(boolean reg) {
		try {
			config = new LoaderConfig();
			parser = config.b();
			context = config.a();
		} catch(f_2 pe) {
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
		Font f = parseFont(is, "UTF8", fontVersion);
		return f;
	}

	@Override
	public Font loadFromPath(String location)
			throws ClassLoadException, FileNotFoundException {
		InputStream is = null;
		try {
			is = new FileInputStream(location);
			Font f = parseFont(is, "UTF8", location.hashCode());
			return f;
		} finally {
			IoUtils.close(is);
		}
	}

	public Font parseFont(InputStream is, String encoding, int fontVersion) throws ClassLoadException {
		try {
			RuleTable f = (RuleTable) parser.a(is, encoding);
			f.setVersion(fontVersion);
			return f;
		} catch (f_2 pe) {
			throw new ClassLoadException(pe);
		}
	}
	
	public static class LoaderConfig implements a_2 {
	    public Class[] elementClasses = {
	        CategoryCodec.class, OptionListCodec.class,
	        MeHandler.class, ValueTypeHandler.class, PropertyHandler.class,
	        ContentCodec.class, QualifiedLinkHandler.class,
	        CriteriaCodec.class};
	    public d_2[] handlers;
	    public String[] namespaces;
	    public String[] elementNames;
	    public String[] valueTypes;
	    public String[] defaults;
	    
	    public LoaderConfig() {
	        handlers = new d_2[] {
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
	    public c_2 a() {
	        return new e.a.a.h.a_2(null, elementClasses, namespaces);
	    }
	    @Override
	    public e_2 b() {
	        return new e.a.a.h.b_2(8, handlers,
	                valueTypes, elementNames, defaults);
	    }

	}
}
