package app.cache.zip;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.font2.Font;
import app.kml.feature.KmlDocument;
import app.kml.feature.KmlReader;
import app.kml.feature.KmzReader;
import app.kml.feature.Metadata;
import app.kml.geometry.Geometry3D;
import app.nodes.GroupedNodeCollection;
import app.nodes.ItemSink;
import app.base.RegistryElement.ClassLoadException;
import app.util.IoUtils;
import filter.ExpressionFilter;
import filter.FilterNode;
import filter.FilterSet;
import filter.RowMatcher;
import util.IntSparseMap;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implementation of a page book store using compressed zip/jar files
 */
public class ZipPageStore implements Broker {

    /**
     * Archive of KML documents (i.cam, else i.jar), read on every query call, so it stays open for
     * the life of the store. If init could not open it, it stays null.
     */
    public ZipFile xmlZip = null;
    
    /**
     * Set only when p.cam or p.jar exists in the directory; otherwise null.
     */
    public ZipFile propsZip = null;
    
    /**
     * Maps a book id to a Map from page name to Metadata.
     */
    public IntSparseMap pagesByBook = new IntSparseMap();
    
    /**
     * Ids of pagesByBook in creation order, kept in step by createBook; lookup scans it in this
     * order and the first book holding the name wins.
     */
    public int[] bookIds = new int[0];
    
    /**
     * Registry that gates loading: when non-null, only books whose id has a table in it are
     * indexed. Null accepts every book.
     */
    public Font criteria = null;
    
    /**
     * Check if a zip file exists within a directory or sub-directories down to
     * a depth of three
     * 
     * @param dir The directory
     * @return <code>true</code> if there is a packaged ZIP file
     */
    public static boolean containsArchive(final String dir) {
        final File dirFile = new File(dir);
        ZipWalker zw = new ZipWalker() {

            @Override
            public void onFile(File file) {
                // Only the header archive names count, since init indexes pages from that archive.
                if ("h.cam".equals(file.getName()) || "h.jar".equals(file.getName()))
                    found = true;
            }
            
        };
        // Depth 3 reaches files up to three path levels below dir, e.g. dir/a/b/h.cam is checked
        // but dir/a/b/c/h.cam is not. The walk stops as soon as one match sets found.
        zw.walk(dirFile, 3);
        return zw.found;
    }
    
    public ZipPageStore(String dirPath, Font iCriteria) {
        super();
        // Opening failures do not throw; they leave the archive fields null and the index empty.
        init(dirPath, iCriteria);
    }
    
    /**
     * Get the KML document for the entry of a given name
     * @param name The entry name
     * @return The KML document
     */
    @Override
    public KmlDocument query(String name) throws BrokerException {
        try {
            // The entry name is the page name plus ".xml", e.g. "12-A3" becomes "12-A3.xml".
            ZipEntry entry = xmlZip.getEntry(xmlName(name));
            // A missing entry is reported with the same code 2 as a read failure; code 7 is kept
            // for class loading errors.
            if (entry == null)
                throw new BrokerException(2);
            return KmlReader.getActive().readStream(xmlZip.getInputStream(entry));
        } catch (ClassLoadException ex) {
            throw new BrokerException(7, ex);
        } catch (IOException ex) {
            throw new BrokerException(2, ex);
        }
    }

    /**
     * Retrieve the page metadata entry for a given name
     * @param name The entry name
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
     * Apply a filter to retrieve the set of entries that match the filter
     * criteria
     * @param criteria The filter
     * @return The result as a set of columns
     */
    @Override
    public GroupedNodeCollection execute(FilterSet criteria)
    throws BrokerException {

    	// Matches are added to the column set owned by the criteria, and that same object is
    	// returned.
    	GroupedNodeCollection outCollection = criteria.getColumnSet();
    	
    	RowMatcher rm2 = criteria.getMatcher();
        FilterNode rf = criteria.getFilter();
        ZipFilter zf = null;
        // The node's count picks the geometry test: 0 uses accepts, 2 isSatisfied, 1 rejects. Any
        // other count leaves zf null, so no geometry test is applied.
        if (rf != null) {
            if (rf.count() == 0)
                zf = new AcceptsZipFilter(rf);
            else if (rf.count() == 2)
                zf = new SatisfiedZipFilter(rf);
            else if (rf.count() == 1)
                zf = new RejectsZipFilter(rf);
        }
        
        // Iterate or rows
        for (FilterSet.FilterEntryIterator it = criteria.iterator(); it.hasNext();) {
            FilterSet.FilterEntry le = it.nextEntry();
            int id = le.getColumnIndex();
            // Each entry's column index is a book id; books that are not loaded or are empty are
            // skipped and get no list in the output.
            Map pages = (Map) pagesByBook.get(id);

            if ((pages == null) || pages.size() == 0)
                continue;

            // Without a row matcher the work splits on whether a geometry test exists. With a
            // matcher, addFiltered handles a null zf itself.
            if (rm2 == null && zf == null) {
            	addUnfiltered(outCollection, le, id, pages);
            } else if (rm2 == null && zf != null ) {
            	addByFilterOrRule(outCollection, zf, le, id, pages);
            } else {
            	addFiltered(outCollection, rm2, zf, le, id, pages);
            }

        }
        
        return outCollection;
    }

    /**
     * Return the current registry used by the model
     * @return The font registry
     */
    @Override
    public Font getRegistry(){
    	return criteria;
    }
    
    /**
     * Scan the entries of a given archive
     * @param dirPath The directory containing the archive
     * @param regIn The font registry
     * @param zin The archive
     */
    public void loadArchive(String dirPath, Font regIn, ZipFile zin) {
        // The registry is replaced here, so createBook below checks keys against this one.
        criteria = regIn;
        for (Enumeration e = zin.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            // Only entries named "<digits>-...", e.g. "12-A3" for book 12, are indexed; names
            // without '-' or with a non-digit prefix are skipped.
            int nIndex = entry.getName().indexOf("-");
            if (nIndex == -1)
                continue;

            boolean isDigits = true;
            String dirStr = entry.getName().substring(0, nIndex);
            for (int f = 0; f < dirStr.length(); f++)
                if (!Character.isDigit(dirStr.charAt(f))) {
                    isDigits = false;
                    break;
                }

            if (!isDigits)
                continue;

            int keyNum = Integer.valueOf(dirStr).intValue();

            // Books the registry has no table for are skipped before any entry is parsed.
            if (criteria != null && criteria.getTable(keyNum) == null)
                continue;

            Map pages = (Map) pagesByBook.get(keyNum);
            if (pages == null)
                pages = createBook(keyNum);

            try {
                // Each entry is parsed on its own; a failure is printed and skipped so one bad
                // entry does not stop the load. A later entry with the same page name replaces the
                // earlier one.
                Metadata nPage = KmzReader.getActive()
                        .readArchiveStream(zin.getInputStream(entry));
                if (nPage != null)
                    pages.put(nPage.getName(), nPage);
            } catch (ClassLoadException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Create a book collection
     * @param key The book identifier (corresponding to an atlas series)
     * @return The book collection
     */
    public final Map createBook(int key) {
        // Returns null when the registry has no table for the key, and then nothing is registered.
        Map p = null;
        // Make sure the key is valid in the criteria first.
        if (criteria == null || criteria.getTable(key) != null) {
            p = new HashMap();
            pagesByBook.put(key, p);

            // The id array grows by one per new book, e.g. [3, 7] becomes [3, 7, 12]. Call this
            // only for a key not yet present, or the map is replaced and the id listed twice.
            int[] nBookIds = new int[bookIds.length + 1];
            if (bookIds.length > 0)
                System.arraycopy(bookIds, 0, nBookIds, 0, bookIds.length);
            nBookIds[bookIds.length] = key;
            bookIds = nBookIds;
        }

        return p;
    }

    /**
     * Add all the pages of a book to a node collection
     * @param outCollection The node collection where the pages should be added
     * @param tableId The table corresponding to the book
     * @param pages The collection of pages within the book
     */
    public final void addAllPages(GroupedNodeCollection outCollection, 
            int tableId, Map pages) {
    	// Creates the output list for the book even before adding; execute only calls this for
    	// non-empty books.
    	ItemSink builder = outCollection.asStore()
    		.listAt(tableId).asSink();
        
        for (Enumeration e = Collections.enumeration(pages.values());
        	e.hasMoreElements();) {
        	Metadata p = (Metadata) e.nextElement();
        	builder.add(p);
        }
    }

    /**
     * Generate the archive entry name of the XML document
     * @param name The page name
     * @return The XML entry name
     */
    public final String xmlName(String name) {
        return name + ".xml";
    }

    /**
     * Base class for geometry filters applied to pages
     */
    public static abstract class ZipFilter {
        
        public final FilterNode rule;
        
        public ZipFilter(FilterNode fr) {
            rule=fr;
        }
        
        /**
         * Only applied to pages whose isOpen() is true; other pages pass without a geometry test.
         */
        public abstract boolean matches(Geometry3D box);
        
    }
    
	/**
	 * Filter matching geometry accepted by the rule
	 */
	public static class AcceptsZipFilter extends ZipFilter {
	    
	    public AcceptsZipFilter(FilterNode fr) {
	        super(fr);
	    }
	    
        @Override
        public boolean matches(Geometry3D box) {
	    	return rule.accepts(box);
	    }
	    
	}

	/**
	 * Filter matching geometry which satisfies the rule
	 */
	public static class SatisfiedZipFilter extends ZipFilter {
	    
	    public SatisfiedZipFilter(FilterNode fr) {
	        super(fr);
	    }
	    
        @Override
        public boolean matches(Geometry3D box) {
	    	return rule.isSatisfied(box);
	    }
	    
	}

	/**
	 * Filter matching geometry for which the rule reports rejection
	 */
	public static class RejectsZipFilter extends ZipFilter {
	    
	    public RejectsZipFilter(FilterNode fr) {
	        super(fr);
	    }
	    
        @Override
        public boolean matches(Geometry3D box) {
	    	return rule.rejects(box);
	    }
	    
	}
	
    public static class ZipWalker {
        
        public boolean found = false;
        
        public void onFile(File file) {
            // Subclasses override this to inspect files
            throw null;
        }
        
        public void onDirectory(File snFile) {
            // No action by default
        }
        
        /**
         * Depth counts down per level; a directory reached at depth 0 is reported through
         * onDirectory but not listed.
         */
        public final void walk(File dir, int depth) {
            // Check if we find it, return immediately...
            if (found)
                return; // Don't bother...
            
            // Check the entry to see if it's a directory
            if (!dir.isDirectory()) {
                onFile(dir);
                return;
            } else {
                
                onDirectory(dir);
                
                // A directory at depth stop...
                if (depth<=0)
                    // Don't dig down any further
                    return;

                // Check each child entry
                for (File child: dir.listFiles()) {
                    walk(child, depth-1);
                    // Check if we got the hit...
                    if (found)
                        // Immediate return
                        return;
                }
            }
        }
        

    }

    /**
     * Get the collection of page books for a given directory
     * @param dirPath The path
     * @param iCriteria The font registry
     */
    public void init(String dirPath, Font iCriteria) {
        ZipFile xin = null;
        File dirFile = new File(dirPath);
        // An IOException at any step skips the remaining steps, so a failed header archive leaves
        // xmlZip and propsZip null too.
        try {
            // For each archive the .cam name is preferred and .jar is the fallback.
            File hFile = new File(dirFile, "h.cam");
            if (!hFile.exists())
                hFile = new File(dirFile, "h.jar");

            // The header archive is needed only while indexing; its Metadata objects are copied
            // into pagesByBook before it is closed.
            xin = new ZipFile(hFile, ZipFile.OPEN_READ);
            loadArchive(dirPath, iCriteria, xin);

            File iFile = new File(dirFile, "i.cam");
            if (!iFile.exists())
                iFile = new File(dirFile, "i.jar");

            xmlZip = new ZipFile(iFile, ZipFile.OPEN_READ);

            File pFile = new File(dirFile, "p.cam");
            if (!pFile.exists())
                pFile = new File(dirFile, "p.jar");

            if (pFile.exists())
                propsZip = new ZipFile(pFile, ZipFile.OPEN_READ);

        }
        catch (IOException ex) {
            // Archives that fail to open are left unset
        }  finally {
            // Closes the header archive whether or not indexing succeeded; xmlZip and propsZip
            // stay open for later reads.
            IoUtils.closeQuietly(xin);
        }

    }

    /**
     * Add filtered zip files which need to be examined individually for
     * inclusion into the final result.
     * @param outCollection The node collection
     * @param rm2 First filter rule
     * @param zf Secondary filter rules
     * @param le Thrid filter rule
     * @param id The book identifier (corresponding to an atlas series)
     * @param pages The collection of page objects
     */
    public final void addFiltered(GroupedNodeCollection outCollection, RowMatcher rm2, 
            ZipFilter zf, FilterSet.FilterEntry le, int id, Map pages)
    throws BrokerException {
        ItemSink builder = null;

        ExpressionFilter rule = le.getFilter();

        for (Enumeration f = Collections.enumeration(pages.values());
            f.hasMoreElements();) {
        	Metadata page = (Metadata)f.nextElement();
        	
            // Tests run cheapest first: row matcher, then geometry, then the expression rule,
            // which must read the full KML document through query.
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
     * Add unfilted books to a node collection
     * @param outCollection The outpyt node collection
     * @param le The filter rule
     * @param id The book identifier (corresponding to an atlas series)
     * @param pages The collection of page objects
     */
    public final void addUnfiltered(GroupedNodeCollection outCollection, 
            FilterSet.FilterEntry le, int id, Map pages) 
    throws BrokerException {
        ExpressionFilter rule = le.getFilter();

        // Without an expression rule every page of the book is added.
        if (rule == null)
        addAllPages(outCollection, id,  pages);
        
        else 
        	addByRule(outCollection, id, pages, rule);
    }

    /**
     * Add objects matching a zip filter
     * @param outCollection The output node collection
     * @param zf The zip filter
     * @param id The book identifier (corresponding to an atlas series)
     * @param pages The collection of page objects
     */
    public final void addByFilter(GroupedNodeCollection outCollection, ZipFilter zf, int id,
            Map pages) {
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
     * Add objects matching a zip filter and logiacl rule
     * @param outCollection The node collection
     * @param zf The zip filter
     * @param id The book identifier (corresponding to an atlas series)
     * @param pages The collection of page objects
     * @param rule The logical rule
     */
    public final void addByFilterAndRule(GroupedNodeCollection outCollection, ZipFilter zf,
            int id, Map pages, ExpressionFilter rule)
    throws BrokerException {
    	
    	ItemSink builder = null;

        for (Enumeration f = Collections.enumeration(pages.values());
            f.hasMoreElements();) {
        	Metadata page = (Metadata)f.nextElement();
            
            if (page.isOpen() && !zf.matches(page.getGeometry()))
                continue;
            
            // The rule needs the full document, so each page surviving the geometry test costs one
            // archive read.
            if (rule.accept(query(page.getName()))) {
                if (builder == null)
                    // Lazy init
                    builder = outCollection.asStore().listAt(id).asSink();
                
                builder.add(page);
            }
        }
    }

    /**
     * Add all objects to a node collection which match a filter or rule
     * @param outCollection The node collection
     * @param zf The filter
     * @param le The rule
     * @param id The book identifier (corresponding to an atlas series)
     * @param pages The collection of page objects
     */
    public final void addByFilterOrRule(GroupedNodeCollection outCollection, ZipFilter zf,
            FilterSet.FilterEntry le, int id, Map pages) throws BrokerException {
        ExpressionFilter rule = le.getFilter();

        // A null rule means the geometry test alone decides.
        if (rule == null)
            addByFilter(outCollection, zf, id, pages);
        
        else
            addByFilterAndRule(outCollection, zf, id, pages, rule);
    }

    /**
     * Add all objects matching a logical rule to a collection
     * @param outCollection The output node collection
     * @param id The book identifier (corresponding to an atlas series)
     * @param pages The collection of page objects
     * @param rule The logical rule against which objects are compared
     */
    public final void addByRule(GroupedNodeCollection outCollection, int id, Map pages,
            ExpressionFilter rule) throws BrokerException {
        
    	ItemSink builder = null;

        for (Enumeration f = Collections.enumeration(pages.values());
            f.hasMoreElements();) {
        	Metadata page = (Metadata)f.nextElement();
            
            if (rule.accept(query(page.getName()))) {
                if (builder == null)
                    // Lazy init
                	builder = outCollection.asStore().listAt(id).asSink();
                
                builder.add(page);
            }
        }
    }

	
}
