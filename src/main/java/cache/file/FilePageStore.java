package cache.file;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.font2.Font;
import app.font2.FontSource;
import app.kml.feature.KmlDocument;
import app.kml.feature.KmlReader;
import app.kml.feature.KmzReader;
import app.kml.feature.Metadata;
import app.kml.geometry.Geometry3D;
import app.nodes.GroupedNodeCollection;
import app.nodes.ItemSink;
import app.base.RegistryElement.ClassLoadException;
import filter.ExpressionFilter;
import filter.FilterNode;
import filter.FilterSet;
import filter.RowMatcher;
import util.IntSparseMap;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of a page book store using a nested sub-directory structure
 */
public class FilePageStore implements Broker {
    
    /**
     * Directory of KML documents named "<page>.xml"; ends with a separator so names can be
     * appended directly.
     */
    public String ifoisDir = null;
    
    /**
     * Holds one subdirectory per book, named by the book id digits.
     */
    public String headersDir = null;
    
    /**
     * Ends with a separator, like the other directory fields.
     */
    public String propsDir = null;
    
    public IntSparseMap pagesByBook = new IntSparseMap();
    
    public int[] bookIds = new int[0];
    
    /**
     * When the constructor gets no registry, init tries to load one from ifois/LocalCriteria.xml;
     * null accepts every book.
     */
    public Font criteria = null;
    
    /**
     * Constructor for a file book store
     * @param dirPath The path to the base content directory
     * @param iCriteria The font registry
     */
    public FilePageStore(String dirPath, Font iCriteria) {
        super();
        // Builds the book list from directory names first, then reads the page files of each book.
        this.open(dirPath, iCriteria);
    }
    
    /**
     * Get the KML document for a logical name
     * @param name The page name
     * @return The document
     */
    @Override
    public KmlDocument query(String name) throws BrokerException {
        try {
        // The path is ifoisDir plus the page name plus ".xml", e.g. "12-A3" becomes ifoisDir +
        // "12-A3.xml".
        return KmlReader.getActive().readPath(xmlPath(name));
        
        } catch (ClassLoadException ex) {
            throw new BrokerException(7, ex);
            
        } catch (IOException ex) {
            throw new BrokerException(2, ex);
            
        }
        
    }

    /**
     * Get the metadata page entry for a logical name
     * @param name The logical name
     * @return The metadata object
     */
    @Override
    public Metadata lookup(String name) throws BrokerException {
        // The text before the first '-' is tried as the book id, e.g. "12-A3" looks in book 12
        // first. A non-numeric prefix, an unknown book or a missing page falls through to scanning
        // every book.
        int index = name.indexOf("-");
        int key;
        if (index != -1)
            try {
                key = Integer.valueOf(name.substring(0, index)).intValue();
    
                Map pages = (Map) pagesByBook.get(key);
                if (pages != null) {
                    Object page = pages.get(name);
                    if (page != null)
                        return (Metadata) page;
                }
            } catch (NumberFormatException ex) {
                // Not a numeric prefix; fall back to scanning every book
            }
    
        for (int f = 0; f < bookIds.length; f++) {
            key = bookIds[f];
            Object p = ((Map) pagesByBook.get(key)).get(name);
            if (p != null)
                return (Metadata) p;
        }
    
        // Code 2 when no loaded book holds the name.
        throw new BrokerException(2);
    }

    /**
     * Apply a filter to retrieve a set of entries within a node collection
     * @param criteria The filter
     * @return The matching entry set
     */
    @Override
    public GroupedNodeCollection execute(FilterSet criteria)
    throws BrokerException {

        // Matches are added to the column set owned by the criteria, and that same object is
        // returned.
        GroupedNodeCollection outCollection = criteria.getColumnSet();
        
        RowMatcher rm2 = criteria.getMatcher();
        FilterNode rf = criteria.getFilter();
        FileFilter zf = null;
        
        // The node's count picks the geometry test: 0 uses accepts, 2 isSatisfied, 1 rejects. Any
        // other count leaves zf null.
        if (rf != null)
        if (rf.count() == 0)
            zf = new AcceptsFileFilter(rf);
        else if (rf.count() == 2)
            zf = new SatisfiedFileFilter(rf);
        else if (rf.count() == 1)
            zf = new RejectsFileFilter(rf);
        
        // Iterate from the filter rows
        for (FilterSet.FilterEntryIterator it = criteria.iterator(); it.hasNext();) {
            FilterSet.FilterEntry le = it.nextEntry();
            int id = le.getColumnIndex();

            // Books that are not loaded or are empty are skipped and get no list in the output.
            Map pages = (Map) pagesByBook.get(id);
            if ((pages == null) || pages.size() == 0)
                continue;
            
            // Without a row matcher the work splits on whether a geometry test exists. With a
            // matcher, addFiltered handles a null zf itself.
            if (rm2 == null && zf == null) 
            	addUnfiltered(outCollection, le, id, pages);
            else if (rm2 == null && zf != null ) 
            	addByFilterOrRule(outCollection, zf, le, id, pages);
            else
            	addFiltered(outCollection, rm2, zf, le, id, pages);

        }
        
        return outCollection;
    }

    @Override
    public Font getRegistry(){
    	return criteria;
    }
    
    /**
     * Initialise the directory structure to contain page entries from 
     * the local filesystem
     * @param dirPath The path to the catalog directory
     * @param iCriteria Font registry against which to match page entries
     */
    public void init(String dirPath, Font iCriteria) {
        // The three directories are created if missing so later listing and page lookups have a
        // place to look.
        String sep = File.separator;

        ifoisDir = dirPath + sep + "ifois" + sep;

        File ifoisFile = new File(ifoisDir);
        if (!ifoisFile.exists()) {
            ifoisFile.mkdirs();
        }

        headersDir = dirPath + sep + "headers" + sep;
        File headersFile = new File(headersDir);
        if (!headersFile.exists()) {
            headersFile.mkdirs();
        }

        propsDir = dirPath + sep + "props" + sep;
        File propsFile = new File(propsDir);
        if (!propsFile.exists()) {
            propsFile.mkdirs();
        }
        // A registry passed in always wins. Only when it is null is the local file tried, and if
        // that fails criteria stays null and every book is accepted.
        this.criteria = iCriteria;
        if (iCriteria == null) {
            String path = ifoisDir + "LocalCriteria.xml";
            try {
                criteria = FontSource.getCurrent().loadFromPath(path);
            } catch (ClassLoadException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                // Without local criteria the registry stays unset
            }
        }

        // Must run after the registry is settled, since the filter reads the criteria field. Keeps
        // only all-digit names with a table in the registry, e.g. "12" is kept and "12a" dropped.
        String[] names = new File(headersDir).list(new FilenameFilter() {

            @Override
            public boolean accept(File file, String name) {
                for (int n2 = 0; n2 < name.length(); n2++)
                    if (!Character.isDigit(name.charAt(n2)))
                        return false;

                int keyNum = 0;
                keyNum = Integer.valueOf(name).intValue();
                return criteria == null || criteria.getTable(keyNum) != null;
            }

        });
        if (names != null) {
            for (int f = 0; f < names.length; f++) {
                int keyNum = Integer.parseInt(names[f]);
                // Each accepted name becomes an empty book; its pages are read later by loadPages.
                createBook(keyNum);
            }
        }
    }

    /**
     * Create a book within the index for a given identifier
     * @param key The book identifier
     * @return The page map
     */
    public final Map createBook(int key) {
        // Returns null when the registry has no table for the key, and then nothing is registered.
        Map p = null;
        // Make sure the key is valid in the critera first.
        if (criteria == null || criteria.getTable(key) != null) {
            p = new HashMap();
            pagesByBook.put(key, p);

            // The id array grows by one per new book, e.g. [3, 7] becomes [3, 7, 12]. Call this
            // only for a key not yet present.
            int[] nBookIds = new int[bookIds.length + 1];
            if (bookIds.length > 0)
                System.arraycopy(bookIds, 0, nBookIds, 0, bookIds.length);
            nBookIds[bookIds.length] = key;
            bookIds = nBookIds;

            try {
                // A failure to create the book directory is printed with code 6, but the book
                // stays registered.
                File bookFile = new File(bookDir(key));
                if (!bookFile.exists())
                    bookFile.mkdirs();
            } catch (Exception ex) {
                new BrokerException(6, ex).printStackTrace();
            }
        }

        return p;
    }

    /**
     * Load pages from the directory store
     */
    public void loadPages() {
        // Reads every registered book from its directory under headersDir.
        for (Enumeration ex = pagesByBook.keys(); ex.hasMoreElements();) {
            int key = ((Integer) ex.nextElement()).intValue();
            Map pages = (Map) pagesByBook.get(key);
            File bookFile = new File(bookDir(key));

            if (bookFile.exists()) {
                String[] files = bookFile.list();

                // For Each File in the Directory
                for (int f = 0; f < files.length; f++) {
                    // Read File
                    File file = new File(bookFile.getAbsolutePath()
                            + File.separator
                            + files[f]);

                    // Only regular files ending in ".xml" are read; subdirectories and other files
                    // are ignored.
                    if (file.isFile() && isXmlFile(file)) {
                        Exception ex2 = null;
                        try {
                            Metadata nPage = KmzReader.getActive()
                                    .readArchivePath(file.getAbsolutePath());

                            if (nPage != null) {
                                // A later file with the same page name replaces the earlier one.
                                pages.put(nPage.getName(), nPage);
                            }

                        } catch (ClassLoadException ex1) {
                            ex2 = new Exception(
                                    "Error while loading file : "
                                            + file.getAbsolutePath(),
                                    ex1);

                        } catch (IOException ex1) {
                            ex2 = new Exception(
                                    "Error while loading file : "
                                            + file.getAbsolutePath(),
                                    ex1);
                        }

                        // A file that fails to parse is printed with its path and skipped; the
                        // load continues.
                        if (ex2 != null) {
                            ex2.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Add all the pages to a book
     * @param outCollection The output node collection
     * @param id Identifier for the book
     * @param pages The map of pages within the book
     */
    public final void addAllPages(GroupedNodeCollection outCollection, int id, Map pages) {

    	ItemSink builder = outCollection.asStore()
    		.listAt(id).asSink();
        
        for (Enumeration e = Collections.enumeration(pages.values());
        	e.hasMoreElements();) {
        	Metadata p = (Metadata) e.nextElement();
        	builder.add(p);
        }
    }

    /**
     * Generate the directory for a book given its identifier
     * @param key The identifier
     * @return The directory
     */
    public final String bookDir(int key) {
        // E.g. key 12 gives headersDir + "12" + separator.
        return headersDir + key + File.separator;

    }

    /**
     * Generate the path to the KML document for a given page name
     * @param name The name
     * @return The path
     */
    public final String xmlPath(String name) {
        return ifoisDir + name + ".xml";
    }

    public static abstract class FileFilter {
        
        public final FilterNode rule;
        
        public FileFilter(FilterNode fr) {
            rule=fr;
        }
        
        /**
         * Only applied to pages whose isOpen() is true; other pages pass without a geometry test.
         */
        public abstract boolean matches(Geometry3D box);
        
    }
    
	/**
	 * Class which builds compares KML geometry objects against a filter rule
	 */
	public static class AcceptsFileFilter extends FileFilter {
	    
	    public AcceptsFileFilter(FilterNode fr) {
	        super(fr);
	    }
	    
        @Override
        public boolean matches(Geometry3D box) {
	    	return rule.accepts(box);
	    }
	    
	}

	/**
	 * Class which builds compares KML geometry objects against a filter rule
	 */
	public static class SatisfiedFileFilter extends FileFilter {
	    
	    public SatisfiedFileFilter(FilterNode fr) {
	        super(fr);
	    }
	    
        @Override
        public boolean matches(Geometry3D box) {
	    	return rule.isSatisfied(box);
	    }
	    
	}

	/**
	 * Class which builds compares KML geometry objects against a filter rule
	 */
	public static class RejectsFileFilter extends FileFilter {
	    
	    public RejectsFileFilter(FilterNode fr) {
	        super(fr);
	    }
	    
        @Override
        public boolean matches(Geometry3D box) {
	    	return rule.rejects(box);
	    }
	    
	}

	public void open(String path, Font reg) {
		this.init(path, reg);
		this.loadPages();
	}
	
    public final boolean isXmlFile(File file) {
        String name = file.getName();
        // The name must be longer than four characters, so ".xml" alone is rejected; the case is
        // ignored, so "a.XML" is accepted.
        return (name.length() > 4)
                && ((name.substring(name.length() - 4, name.length())
                        .equalsIgnoreCase(".xml")));
    }

    /**
     * Add filtered book pages which need to be explicitly checked against
     * the applicable filter rules
     * @param outCollection The node collection
     * @param rm2 Filter for first rul
     * @param zf Filter for seconday rule
     * @param le Filter for third rule
     * @param id Identifier for the book which the filters apply to
     * @param pages The collection of pages within the book
     * @throws BrokerException
     */
    public final void addFiltered(GroupedNodeCollection outCollection, RowMatcher rm2,
            FileFilter zf, FilterSet.FilterEntry le, int id, Map pages) throws BrokerException {
        
    	ItemSink builder = null;

        ExpressionFilter rule = le.getFilter();

        for (Enumeration f = Collections.enumeration(pages.values());
            f.hasMoreElements();) {
        	Metadata page = (Metadata)f.nextElement();
        	
            // Tests run cheapest first: row matcher, then geometry, then the expression rule,
            // which must read the full KML file through query.
            if (!rm2.matches(page))
                continue;

            if (zf != null && page.isOpen() && !zf.matches(page.getGeometry()))
                continue;
            
            // A query failure propagates and ends the whole execute call.
            if (rule == null || rule.accept(query(page.getName()))) {
                // The list is created only when the book has at least one match, so books with no
                // hits leave no empty list.
                if (builder == null)
                    // Lazy init
                    builder = outCollection.asStore().listAt(id).asSink();
                
                builder.add(page);
            }
        }
    }

    /**
     * Add unfiltered pages to a node collection
     * @param outCollection The node collection
     * @param le Filter rule for the pages
     * @param id Identifier for the book which the filters apply to
     * @param pages The collection of pages within the book
     * @throws BrokerException
     */
    public final void addUnfiltered(GroupedNodeCollection outCollection, 
            FilterSet.FilterEntry le, int id, Map pages) throws BrokerException {
        
        ExpressionFilter rule = le.getFilter();

        // Without an expression rule every page of the book is added.
        if (rule == null) 
            addAllPages(outCollection, id, pages);
        
        else 
            addByRule(outCollection, id, pages, rule);
  
    }

    /**
     * Add all pages which match a filter
     * @param outCollection The node collection
     * @param zf The filter
     * @param id Identifier for the book which the filters apply to
     * @param pages The collection of pages within the book
     */
    public final void addByFilter(GroupedNodeCollection outCollection, FileFilter zf, int id, Map pages) {

    	ItemSink builder = null;

        for (Enumeration f = Collections.enumeration(pages.values());
            f.hasMoreElements();) {
        	Metadata page = (Metadata)f.nextElement();
            
            // Pages whose isOpen() is false are added without a geometry test.
            if (page.isOpen() && !zf.matches(page.getGeometry()))
                continue;
            
            if (builder == null)
                // Lazy init
                builder = outCollection.asStore().listAt(id).asSink();
            
            builder.add(page);
        }
    }

    /**
     * Add all pages which match a compound filter rule
     * @param outCollection The node collection
     * @param zf Filter for the geographic component of the rule
     * @param id Identifier for the book which the filters apply to
     * @param pages The collection of pages within the book
     * @param rule Filter for the alphanumeric components of the rule
     * @throws BrokerException
     */
    public final void addByFilterAndRule(GroupedNodeCollection outCollection, 
            FileFilter zf, int id, Map pages, ExpressionFilter rule)
            	throws BrokerException {

    	ItemSink builder = null;

        for (Enumeration f = Collections.enumeration(pages.values());
            f.hasMoreElements();) {
        	Metadata page = (Metadata)f.nextElement();
            
            if (page.isOpen() && !zf.matches(page.getGeometry()))
                continue;
            
            // The rule needs the full document, so each page surviving the geometry test costs one
            // file read.
            if (rule.accept(query(page.getName()))) {
                if (builder == null)
                    // Lazy init
                    builder = outCollection.asStore().listAt(id).asSink();
                builder.add(page);
            }
        }
    }

    /**
     * Add pages from a book a a node collection if they match the geographic or
     *  alphanumeric components of the rule
     * @param outCollection The node collection
     * @param zf Filter for the geographic component of the rule
     * @param le Filter for the alphanumeric components of the rule
     * @param id Identifier for the book which the filters apply to
     * @param pages The collection of pages within the book
     * @throws BrokerException
     */
    public final void addByFilterOrRule(GroupedNodeCollection outCollection, FileFilter zf,
            FilterSet.FilterEntry le, int id, Map pages) throws BrokerException {
        ExpressionFilter rule = le.getFilter();

        // A null rule means the geometry test alone decides.
        if (rule == null)
            addByFilter(outCollection, zf, id, pages);
        
        else
            addByFilterAndRule(outCollection, zf, id, pages, rule);
        
    }

    /**
     * Add pages from a book a a node collection if they match an alphanumeric rule
     * @param outCollection The node collection
     * @param id Identifier for the book which the filters apply to
     * @param pages The collection of pages within the book
     * @param rule Filter for the alphanumeric components of the rule
     * @throws BrokerException
     */
    public final void addByRule(GroupedNodeCollection outCollection,  int id, Map pages,
            ExpressionFilter rule) throws BrokerException {

    	ItemSink builder = null;

        for (Enumeration f = Collections.enumeration(pages.values());
            f.hasMoreElements();) {
        	Metadata page = (Metadata)f.nextElement();
            
            // Every page costs one file read, because the rule is tested against the full
            // document.
            if (rule.accept(query(page.getName()))) {
                if (builder == null)
                    // Lazy init
                	builder = outCollection.asStore().listAt(id).asSink();
                
                builder.add(page);
            }
        }
    }
	
	
}
