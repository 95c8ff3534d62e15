/*
 * Builds zip-backed page caches: create joins a directory path from its parts and wraps it in a
 * CriteriaCache, which keeps the given Labeled value on top of a NamedCache whose source is a
 * DirectoryStore over the index font path. isArchive only delegates to ZipPageStore.
 */
package app.cache.zip;

import app.broker.core.BrokerFactory;
import app.broker.core.Labeled;
import app.broker.core.Marker;
import app.broker.core.RoutableBroker;
import app.broker.core.ServiceBroker;
import cache.file.DirectoryStore;
import app.font2.Font;

import java.io.File;

public class ZipCacheFactory
    implements BrokerFactory
{
    public static boolean isArchive(String path)
    {
        return ZipPageStore.containsArchive(path);
    }

    @Override
    public ServiceBroker create(String dirPath, String filePath, String indexFontPath, Font criteria, Labeled property)
    {
        filePath = buildPath(dirPath, filePath, property);
        return new CriteriaCache(filePath, indexFontPath, criteria, property);
    }

    /**
     * Appends the label, then the name, each behind a separator and each left out when null;
     * filePath "/data", label "east", name "maps" gives "/data/east/maps" where the separator is a
     * slash. create passes its dirPath in as name.
     */
    public String buildPath(String name, String filePath, Labeled property)
    {
        return filePath +
                (property != null ? File.separator + property.getLabel() : "") +
                (name != null ? File.separator + name : "");
    }

    public static class CriteriaCache extends ZipCacheFactory.NamedCache
        implements ServiceBroker
    {
        public Labeled criteria3;

        public CriteriaCache(String filePath, String indexFontPath, Font criteria, Labeled property)
        {
            super(filePath, indexFontPath, criteria);
            this.criteria3 = property;
        }
    }

    public static class NamedCache extends ZipPageStore
        implements RoutableBroker
    {
        public Marker source;

        public NamedCache(String filePath, String indexFontPath, Font criteria)
        {
            super(filePath, criteria);
            this.source = new DirectoryStore(indexFontPath);
        }
    }
}
