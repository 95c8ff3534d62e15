/*
 * Opens a `.cam` or `.jar` zip archive next to a given path and serves KML documents and per-level
 * metadata from it through the `Broker` interface. `init` opens the archive and then calls `open`,
 * which sets the entry prefixes, loads criteria if none were given, and registers one empty
 * name-to-`Metadata` map per numeric directory under `headers/` through `addLevel`. `query` reads
 * and parses a single entry. `lookup` searches the registered level maps. `execute` walks a
 * `FilterSet` level by level and picks one of the `add*` helpers depending on which filters are
 * present.
 */
package app.cache.zip;

import util.IntSparseMap;
import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.font2.Font;
import app.font2.FontSource;
import app.kml.feature.KmlDocument;
import app.kml.feature.KmlReader;
import app.kml.feature.Metadata;
import app.kml.geometry.Geometry3D;
import app.nodes.GroupedNodeCollection;
import app.nodes.ItemSink;
import app.base.RegistryElement.ClassLoadException;
import filter.ExpressionFilter;
import filter.FilterNode;
import filter.FilterSet;
import filter.FilterSet.FilterEntry;
import filter.FilterSet.FilterEntryIterator;
import filter.RowMatcher;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipCache
    implements Broker
{
    /**
     * Entry prefixes stay null until `open` runs, so `entryName` and `query` depend on `open`
     * having been called first.
     */
    public String pathPrefix = null;
    public String headersPath = null;
    public String propsPath = null;
    /**
     * Stays null when the archive could not be opened, and every method that reads the archive
     * checks for that.
     */
    public ZipFile zipFile = null;
    /**
     * Maps a level number to a map from item name to `Metadata`, as the casts in `lookup` and
     * `execute` show.
     */
    public IntSparseMap levels = new IntSparseMap();
    /**
     * Level numbers in the order `addLevel` registered them; this is the order of `lookup`'s
     * fallback search. Every id here has a map in `levels`, because `addLevel` writes both
     * together.
     */
    public int[] levelIds = new int[0];
    /**
     * Either the registry passed to `open`, or the one loaded from the archive's
     * `LocalCriteria.xml`, or null.
     */
    public Font criteria = null;

    public ZipCache(String fileName, Font criteria)
    {
        init(fileName, criteria);
    }

    /**
     * Uses the same naming rule as `init`: for "data/world" it checks "data/world.cam" first, then
     * "data/world.jar", and is true if either file exists.
     */
    public static boolean hasArchive(String filePath)
    {
        File file = new File(filePath);
        File archive = new File(file.getParentFile(), file.getName() + ".cam");
        if (!archive.exists()) {
            archive = new File(file.getParentFile(), file.getName() + ".jar");
        }
        return archive.exists();
    }

    @Override
    public KmlDocument query(String name)
    throws BrokerException
    {
        // With no archive, every query fails with code 2, the same code as a missing entry.
        if (this.zipFile == null) {
            throw new BrokerException(2);
        }
        try
        {
            // The entry name is built as "ifois/" + name + ".xml".
            ZipEntry entry = this.zipFile.getEntry(entryName(name));
            if (entry == null) {
                throw new BrokerException(2);
            }
            return KmlReader.getActive().readStream(this.zipFile.getInputStream(entry));
        } catch (ClassLoadException e) {
            // A class-loading failure in the reader is reported as code 7; missing entries and I/O
            // errors are reported as code 2.
            throw new BrokerException(7, e);
        } catch (IOException e) {
            throw new BrokerException(2, e);
        }
    }

    @Override
    public Metadata lookup(String name)
    throws BrokerException
    {
        // A name such as "12-abc" goes straight to level 12's map. A prefix that is not a number,
        // or a name with no entry at that level, falls through to the full scan below.
        int dash = name.indexOf("-");
        if (dash != -1) {
            try
            {
                int lev = Integer.valueOf(name.substring(0, dash)).intValue();
                Map levelMap = (Map) this.levels.get(lev);
                if (levelMap != null)
                {
                    Metadata md = (Metadata) levelMap.get(name);
                    if (md != null) {
                        return md;
                    }
                }
            }
            catch (NumberFormatException e) {}
        }
        // Scans every registered level in registration order and returns the first match, so a
        // name present at several levels resolves to the earliest one registered.
        for (int i = 0; i < this.levelIds.length; ++i)
        {
            Map levelMap = (Map) this.levels.get(this.levelIds[i]);
            Metadata md = (Metadata) levelMap.get(name);
            if (md != null) {
                return md;
            }
        }
        throw new BrokerException(2);
    }

    @Override
    public GroupedNodeCollection execute(FilterSet filterSet)
    throws BrokerException
    {
        GroupedNodeCollection result = filterSet.getColumnSet();
        RowMatcher rowMatcher = filterSet.getMatcher();

        CriteriaFilter criteriaFilter = null;

        // The top filter's count selects the geometric test: 0 gives `ModeZeroFilter`, 1 gives
        // `ModeOneFilter`, and 2 gives `ModeTwoFilter`. Any other count leaves `criteriaFilter`
        // null, so no geometric test is applied.
        FilterNode filter0 = filterSet.getFilter();
        if (filter0 != null)
        {
            if (filter0.count() == 0) {
                criteriaFilter = new ModeZeroFilter(filter0);
            }
            else if (filter0.count() == 2) {
                criteriaFilter = new ModeTwoFilter(filter0);
            }
            else if (filter0.count() == 1) {
                criteriaFilter = new ModeOneFilter(filter0);
            }
        }
        FilterEntryIterator iter = filterSet.iterator();
        while (iter.hasNext())
        {
            FilterEntry entry = iter.nextEntry();
            // Each entry's column index is used directly as a level number.
            int level = entry.getColumnIndex();

            Map pageMap = (Map) this.levels.get(level);
            // Levels that were never registered, or that hold no items, add nothing to the result.
            if ((pageMap == null) || (pageMap.size() == 0)) continue;
            // Dispatch has three routes: no matcher and no geometric test, a geometric test only,
            // and a row matcher with an optional geometric test. Each route still applies the
            // entry's own sub-filter when one exists.
            if ((rowMatcher == null) && (criteriaFilter == null))
            {
                addUnfiltered(result, entry, level, pageMap);
                continue;
            }
            if (rowMatcher == null)
            {
                addWithMode(result, criteriaFilter, entry, level, pageMap);
                continue;
            }
            addFiltered(result, rowMatcher, criteriaFilter, entry, level, pageMap);
        }
        return result;
    }

    @Override
    public Font getRegistry()
    {
        return this.criteria;
    }

    public void open(String fileName, Font criteria)
    {
        this.pathPrefix = "ifois/";
        this.headersPath = "headers/";
        this.propsPath = "props/";
        this.criteria = criteria;

        // If the archive failed to open, the prefixes and the given criteria are still set, but no
        // levels are registered.
        if (this.zipFile == null) {
            return;
        }
        if (criteria == null)
        {
            String criteriaPath = this.pathPrefix + "LocalCriteria.xml";
            try
            {
                ZipEntry entry = this.zipFile.getEntry(criteriaPath);
                if (entry != null) {
                    // The registry is loaded with the entry path's hash code as its key argument.
                    this.criteria = FontSource.getCurrent().loadFromStream(this.zipFile.getInputStream(entry), criteriaPath.hashCode());
                }
            }
            catch (ClassLoadException e) {
                e.printStackTrace();
            }
            catch (IOException ignored) {}
        }

        Enumeration zipEntries = this.zipFile.entries();

        while (zipEntries.hasMoreElements())
        {
            ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();

            if (!zipEntry.getName().startsWith(this.headersPath)) {
                continue;
            }
            // For "headers/12/a.xml" this gives "12/a.xml", whose first segment "12" becomes level
            // 12. Entries with no further slash, such as "headers/a.xml", are skipped.
            String nameFrom = zipEntry.getName().substring(this.headersPath.length());

            int slash = nameFrom.indexOf("/");
            if (slash == -1) {
                continue;
            }
            // only directories named by a level number are registered
            String levelDesignator = nameFrom.substring(0, slash);
            boolean isDigits = true;
            for (int i = 0; i < levelDesignator.length(); ++i)
            {
                if (Character.isDigit(levelDesignator.charAt(i))) {
                    continue;
                }
                isDigits = false;
                break;
            }
            if (!isDigits) {
                continue;
            }
            int level = Integer.valueOf(levelDesignator).intValue();
            // A level is skipped when the criteria define no table for it, or when it is already
            // registered. Registering once per level matters because many entries share a
            // directory.
            if (((this.criteria != null) && (this.criteria.getTable(level) == null)) ||
                (this.levels.get(level) != null)) {
                continue;
            }
            addLevel(level);
        }
    }

    public final Map addLevel(int level)
    {
        Map levelMap = null;
        // The same criteria check as in `open`. The method returns null without registering
        // anything when the check fails.
        if ((this.criteria == null) || (this.criteria.getTable(level) != null))
        {
            levelMap = new HashMap();
            this.levels.put(level, levelMap);

            // The id array grows by exactly one slot and keeps the existing order. For example,
            // [3, 7] plus 5 becomes [3, 7, 5].
            int[] tmp = new int[this.levelIds.length + 1];
            if (this.levelIds.length > 0) {
                System.arraycopy(this.levelIds, 0, tmp, 0, this.levelIds.length);
            }
            tmp[this.levelIds.length] = level;
            this.levelIds = tmp;
        }
        return levelMap;
    }

    public void load() {
        throw null;
    }

    public final void addAllPages(GroupedNodeCollection result, int level, Map pageMap)
    {
        // Only reached for a non-empty page map in `execute`, so a level list is always fetched
        // here.
        ItemSink itemSink = result.asStore().listAt(level).asSink();
        Enumeration valueEnum = Collections.enumeration(pageMap.values());
        while (valueEnum.hasMoreElements()) {
            itemSink.add((Metadata) valueEnum.nextElement());
        }
    }

    public final String entryName(String name) {
        return this.pathPrefix + name + ".xml";
    }

    public final void addFiltered(GroupedNodeCollection result, RowMatcher rowMatcher, CriteriaFilter criteriaFilter, FilterEntry entry, int level, Map pageMap)
    throws BrokerException
    {
        // Checks run from cheapest to dearest: row match, then the geometric test, then the
        // sub-filter. The sub-filter is last because it parses a document from the archive for
        // each item.
        ExpressionFilter subFilter = entry.getFilter();

        ItemSink itemSink = null;
        Enumeration valueEnum = Collections.enumeration(pageMap.values());
        while (valueEnum.hasMoreElements())
        {
            Metadata metadata = (Metadata) valueEnum.nextElement();

            if (!rowMatcher.matches(metadata)) {
                continue;
            }
            if (criteriaFilter != null)
            {
                // The geometric test applies only to items whose `isOpen()` is true; the other
                // items pass it without being checked.
                if ((metadata.isOpen()) && (!criteriaFilter.accepts(metadata.getGeometry())))
                {
                    continue;
                }
            }
            if (subFilter != null)
            {
                // A page whose document entry is missing throws code 2 and aborts the whole
                // `execute` call rather than just skipping that page.
                KmlDocument doc = query(metadata.getName());
                if (!subFilter.accept(doc)) continue;
            }
            // The level's sink is fetched only when the first item passes, so `listAt` is never
            // called for a level where nothing matches.
            if (itemSink == null) {
                itemSink = result.asStore().listAt(level).asSink();
            }
            itemSink.add(metadata);
        }
    }

    public final void addUnfiltered(GroupedNodeCollection result, FilterEntry entry, int level, Map pageMap)
    throws BrokerException
    {
        ExpressionFilter subFilter = entry.getFilter();
        if (subFilter == null) {
            addAllPages(result, level, pageMap);
        }
        else {
            addFilteredPages(result, level, pageMap, subFilter);
        }
    }

    /**
     * This path runs only the geometric test, which needs no document parsing.
     */
    public final void addByMode(GroupedNodeCollection result, CriteriaFilter criteriaFilter, int level, Map pageMap)
    {
        ItemSink itemSink = null;
        Enumeration valueEnum = Collections.enumeration(pageMap.values());
        while (valueEnum.hasMoreElements())
        {
            Metadata metadata = (Metadata) valueEnum.nextElement();

            if ((metadata.isOpen()) && (!criteriaFilter.accepts(metadata.getGeometry()))) {
                continue;
            }

            if (itemSink == null) {
                itemSink = result.asStore().listAt(level).asSink();
            }
            itemSink.add(metadata);
        }
    }

    public final void addByModeAndFilter(GroupedNodeCollection result, CriteriaFilter criteriaFilter, int level, Map pageMap, ExpressionFilter subFilter)
    throws BrokerException
    {
        ItemSink itemSink = null;
        Enumeration valueEnum = Collections.enumeration(pageMap.values());
        while (valueEnum.hasMoreElements())
        {
            Metadata metadata = (Metadata) valueEnum.nextElement();

            if ((metadata.isOpen()) && (!criteriaFilter.accepts(metadata.getGeometry())))
            {
                continue;
            }
            // Parsing happens only for items that passed the geometric test.
            KmlDocument doc = query(metadata.getName());
            if (!subFilter.accept(doc)) {
                continue;
            }
            if (itemSink == null) {
                itemSink = result.asStore().listAt(level).asSink();
            }
            itemSink.add(metadata);
        }
    }
    public final void addWithMode(GroupedNodeCollection result, CriteriaFilter criteriaFilter, FilterEntry entry, int level, Map pageMap)
    throws BrokerException
    {
        ExpressionFilter subFilter = entry.getFilter();
        if (subFilter == null) {
            addByMode(result, criteriaFilter, level, pageMap);
        }
        else
            addByModeAndFilter(result, criteriaFilter, level, pageMap, subFilter);
    }

    public final void addFilteredPages(GroupedNodeCollection result, int level, Map pageMap, ExpressionFilter subFilter)
    throws BrokerException
    {
        ItemSink itemSink = null;
        Enumeration valueEnum = Collections.enumeration(pageMap.values());
        while (valueEnum.hasMoreElements())
        {
            Metadata metadata = (Metadata) valueEnum.nextElement();

            // Every page at this level is parsed, because the sub-filter is the only test on this
            // route.
            KmlDocument doc = query(metadata.getName());
            if (subFilter.accept(doc))
            {
                if (itemSink == null) {
                    itemSink = result.asStore().listAt(level).asSink();
                }
                itemSink.add(metadata);
            }
        }
    }

    public void init(String fileName, Font criteria)
    {
        File file = new File(fileName);
        try {
            File archiveFile = new File(file.getParentFile(), file.getName() + ".cam");
            if (!archiveFile.exists())
                archiveFile = new File(file.getParentFile(), file.getName() + ".jar");
            // Mode 1 is `ZipFile.OPEN_READ`. An `IOException` leaves `zipFile` null, which the
            // other methods treat as "no archive".
            this.zipFile = new ZipFile(archiveFile, 1);
        }
        catch (IOException ignored) {
        }
        // `open` needs `zipFile` to be assigned first, because it reads criteria and level
        // directories from the archive.
        open(fileName, criteria);
        load();
    }

    /**
     * Wraps the top filter node so that `execute` can choose one of three geometric tests once and
     * then reuse it for every item.
     */
    public abstract static class CriteriaFilter
    {
        public final FilterNode filter;

        public CriteriaFilter(FilterNode filter)
        {
            this.filter = filter;
        }

        public abstract boolean accepts(Geometry3D geometry);
    }

    public static class ModeZeroFilter extends ZipCache.CriteriaFilter
    {
        public ModeZeroFilter(FilterNode filter)
        {
            super(filter);
        }

        @Override
        public boolean accepts(Geometry3D geometry)
        {
            // Passes when the node's `accepts` is true.
            return this.filter.accepts(geometry);
        }
    }

    public static class ModeOneFilter extends ZipCache.CriteriaFilter
    {
        public ModeOneFilter(FilterNode filter)
        {
            super(filter);
        }

        @Override
        public boolean accepts(Geometry3D geometry)
        {
            // Passes when the node's `rejects` is true.
            return this.filter.rejects(geometry);
        }
    }

    public static class ModeTwoFilter extends ZipCache.CriteriaFilter
    {
        public ModeTwoFilter(FilterNode filter)
        {
            super(filter);
        }

        @Override
        public boolean accepts(Geometry3D geometry)
        {
            // Passes when the node's `isSatisfied` is true.
            return this.filter.isSatisfied(geometry);
        }
    }
}
