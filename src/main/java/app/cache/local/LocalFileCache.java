/*
 * Fills the inherited per-book page maps from XML files found in each book's directory, optionally
 * narrowed by a name matcher. The constructor stores the matcher before calling loadPages, so
 * filtering already applies on the first load, while open only re-runs the inherited init without
 * scanning again.
 */
package app.cache.local;

import app.broker.core.Broker;
import app.broker.filter.NameMatcher;
import cache.file.FilePageStore;
import app.font2.Font;
import app.kml.feature.KmzReader;
import app.kml.feature.Metadata;
import app.base.RegistryElement.ClassLoadException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;

public class LocalFileCache
    extends FilePageStore
    implements Broker
{
    public NameMatcher criteria2;

    public LocalFileCache(String dirPath, Font criteria, NameMatcher criteria2)
    {
        super(dirPath, criteria);
        this.criteria2 = criteria2;
        loadPages();
    }

    @Override
    public void loadPages()
    {
        // Only book numbers already keyed in pagesByBook are scanned; directories for other books
        // are never looked at.
        Enumeration e = pagesByBook.keys();
        while (e.hasMoreElements())
        {
            int bookNumber = ((Integer) e.nextElement()).intValue();
            final Map pageMap = (Map) pagesByBook.get(bookNumber);
            final File bookDir = new File(bookDir(bookNumber));
            // A book whose directory is missing keeps its existing map untouched.
            if (!bookDir.exists()) continue;
            String[] files = bookDir.list();
            for (int n = 0; n < files.length; ++n)
            {
                String name = files[n];
                File file = new File(bookDir.getAbsolutePath() + File.separator + name);
                // Subdirectories and files rejected by isXmlFile are skipped before any reading
                // happens.
                if (!file.isFile() || !isXmlFile(file)) continue;
                // the matcher is given the file name without its four-character extension
                if (this.criteria2 != null && !this.criteria2.accepts(name.substring(0, name.length() - 4))) continue;
                try
                {
                    Metadata md = KmzReader.getActive().readArchivePath(file.getAbsolutePath());
                    if (md != null)
                    {
                        // Entries are keyed by the metadata's own name, not the file name, so two
                        // files reporting the same name leave only the one read last.
                        pageMap.put(md.getName(), md);
                    }
                } catch (ClassLoadException ex)
                {
                    // A failed read is printed and skipped, so one bad file does not stop the scan
                    // of the remaining files.
                    ex.printStackTrace();
                } catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void open(String dirPath, Font criteria)
    {
        super.init(dirPath, criteria);
    }
}
