/*
 * Unpacks zip archives referenced by store documents into per-archive folders under getDir(),
 * writing one archive entry per generate call. collectKeys runs the session's filter settings once
 * for each table returned for ids 321 and 3, and gathers the names of the matching items.
 * createEntry reads the document for an item, picks its folder id from a feature chosen by the
 * table's first target id, and builds a ZipUnpacker for it. The unpacker keeps the archive's CRC
 * in a properties file inside the output folder. It reuses that folder while the CRC still matches
 * and rebuilds it otherwise. When no entry is left to write, the unpacker marks itself done and
 * finishCount grows by one.
 */
package app.media.unzip;

import app.broker.core.BrokerException;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.feature.Style;
import filter.FilterContext;
import filter.FilterSet;
import app.nodes.ItemIterator;
import app.font2.Table;
import app.util.FileUtils;
import app.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipRouteProvider
        extends app.thumb.compute.NullThumbnailComputer
        implements app.thumb.compute.ThumbnailWorkerApi
{
    /** Count of the archives fully unpacked. */
    public int finishCount;

    @Override
    public int getDelay() {
        return 5;
    }

    @Override
    public void collectKeys(HashSet<String> acquireNames)
    {
        Table[] unzipDirectTables;
        unzipDirectTables = session.getTables(321);
        if (unzipDirectTables != null)
            collectNames(acquireNames, unzipDirectTables);

        Table[] unzipTables;
        unzipTables = session.getTables(3);
        if (unzipTables != null)
            collectNames(acquireNames, unzipTables);
    }

    /**
     * Each table's query runs on its own. A BrokerException for one table is ignored, so names
     * already gathered stay in the set and the loop goes on to the next table. Duplicate names
     * collapse in the HashSet.
     */
    public final void collectNames(HashSet<String> acquireNames, Table[] tables)
    {
        for (Table table : tables)
        {
            // The session's filter settings are populated with a filter on this table's id before
            // the store executes them, so each pass lists the items of one table.
            FilterContext.SingleIndexFilter c = new FilterContext.SingleIndexFilter(table.getTableId());
            FilterSet filterSet = session.getSettings();
            filterSet.asContext().populate(c, true);
            ItemIterator itemIterator;
            try
            {
                itemIterator = store.execute(filterSet).iterator();
                while (itemIterator.hasNext())
                    acquireNames.add(itemIterator.nextItem().getName());
            }
            catch (BrokerException e1)
            {
            }
        }
    }

    @Override
    public int getThumbWidth() {
        return 300;
    }

    @Override
    public int getThumbHeight() {
        return 700;
    }

    /**
     * Holds an open archive and its entry enumeration across generate calls, so extraction
     * advances one entry per call. The same buffer is reused for every copy.
     */
    public class ZipUnpacker
            extends NullEntry
    {
        public Style entryInfo;
        public String destDir;
        public ZipFile zipFile;
        public Enumeration<? extends ZipEntry> entries;
        public byte[] buffer = new byte[8 * 1024];

        public ZipUnpacker(Style entryInfo0, String naming0, String id0)
        {
            super(null, naming0);
            entryInfo = entryInfo0;

            // The archive path is the cache root joined to the style text with no separator added,
            // so the text must carry any leading separator.
            File zipFile = new File(getBasePath(ZipRouteProvider.this) + entryInfo.getText());

            String id = id0;
            // Without an id, the archive file name minus its last four characters names the
            // folder, e.g. "tour.zip" gives "tour".
            if (id == null)
                id = zipFile.getName().substring(0, zipFile.getName().length() - 4);

            boolean dirExists;
            File file = new File(ZipRouteProvider.this.getDir(), id);
            boolean needUpdate = false;
            if ((dirExists = (file.exists() && file.isDirectory())))
            {
                FileInputStream fis = null;
                File propFile = new File(file, id + ".properties");
                if (propFile.exists())
                {
                    Properties p = new Properties();
                    long crc = 0;
                    try
                    {
                        fis = new FileInputStream(propFile);
                        p.load(fis);

                        Object val = p.get("video.crc");
                        if (val != null)
                            crc = Long.parseLong((String) val);
                        // A missing video.crc key leaves crc at 0, which counts as stale just like
                        // a mismatch with the archive's current CRC. A read failure also forces a
                        // rebuild.
                        if (crc == 0 || IoUtils.computeCrc(zipFile) != crc)
                            needUpdate = true;
                    }
                    catch (IOException e)
                    {
                        needUpdate = true;
                    }
                    finally
                    {
                        IoUtils.closeInput(fis);
                    }
                }
                else
                    needUpdate = true;
            }

            // Deleting the old folder first removes files left by a previous archive. The new CRC
            // is written before any entry is unpacked, so a later run with the same archive keeps
            // the folder, and extractNext writes only entries whose files are not there yet.
            if (!dirExists || needUpdate)
            {
                if (file.exists())
                    FileUtils.deleteRecursive(file);
                file.mkdir();

                //save crc value
                FileOutputStream outputStream = null;
                try
                {
                    Properties p = new Properties();
                    p.put("video.crc", Long.toString(IoUtils.computeCrc(zipFile)));
                    outputStream = new FileOutputStream(new File(file, id + ".properties"));
                    p.store(outputStream, null);
                }
                catch (IOException e)
                {
                }
                finally
                {
                    IoUtils.closeOutput(outputStream);
                }
            }
            try
            {
                // If opening the archive fails, zipFile is null and destDir stays unset. The first
                // extractNext then fails inside its try and returns false, so the unpacker
                // finishes at once.
                this.zipFile = new ZipFile(zipFile);
                this.entries = this.zipFile.entries();
                destDir = file.getAbsolutePath() + File.separator;
            }
            catch (Exception ex)
            {
                IoUtils.closeZip(this.zipFile);
                this.zipFile = null;
            }

        }

        @Override
        public void generate()
        {
            // A false result ends this unpacker, whether the entries ran out, an entry pointed
            // outside the folder, or a write failed.
            if (!extractNext())
            {
                done = true;
                finishCount++;
            }
        }

        /**
         * Writes at most one new file or directory per call, returning true while work may remain.
         */
        public final boolean extractNext()
        {
            ZipEntry entry = null;
            File targetFile = null;
            try
            {
                String canPath = new File(destDir).getCanonicalPath();;
                // Entries whose target already exists are passed over, so a reused folder only
                // gets the files it lacks. The loop stops at the first entry not yet on disk.
                do
                {
                    if (entries.hasMoreElements())
                    {
                        entry = entries.nextElement();
                    }
                    else
                    {
                        entry = null;
                    }
                    if (entry == null)
                        return false;
                    targetFile = new File(destDir + File.separatorChar + entry.getName());
                    // only files inside the destination directory are written
                    if (!targetFile.getCanonicalPath().startsWith(canPath + File.separator))
                        return false;
                }
                while (targetFile.exists());
            }
            catch (Exception ex)
            {
                return false;
            }
            try
            {
                // The parent is created first because a file entry can arrive before, or without,
                // its directory entry. A directory entry counts as one step of work. Creation
                // errors are ignored here, and opening the output stream below decides success.
                targetFile.getParentFile().mkdirs();
                if (entry.isDirectory())
                {
                    targetFile.mkdirs();
                    return true;
                }
                targetFile.createNewFile();
            }
            catch (IOException e1)
            {
            }
            FileOutputStream fos;
            try
            {
                fos = new FileOutputStream(targetFile);
            }
            catch (FileNotFoundException e)
            {
                return false;
            }
            BufferedOutputStream bos = new BufferedOutputStream(fos,
                    buffer.length);
            try
            {
                InputStream inputStream = zipFile.getInputStream(entry);
                // read returns -1 at the end of the entry, and any count of zero or less stops the
                // copy. Each positive count is written from the shared buffer through the buffered
                // stream.
                for (int byteRead = inputStream.read(buffer);; byteRead = inputStream.read(buffer))
                {
                    if (byteRead > 0)
                    {
                        bos.write(buffer, 0, byteRead);
                        continue;
                    }
                    break;
                }
            }
            catch (IOException e)
            {
                // On a read or write error the streams are closed and false ends the unpacker. The
                // finally block closes them again, with its errors ignored.
                try
                {
                    bos.flush();
                    bos.close();
                    fos.close();
                }
                catch (IOException e1)
                {
                    return false;
                }
                return false;
            }
            finally
            {
                try
                {
                    bos.flush();
                    bos.close();
                    fos.close();
                }
                catch (IOException e)
                {
                }
            }
            return true;
        }
    }

    @Override
    public NullEntry createEntry(Metadata object)
    {
        int tableId = object.getType();
        // Only the first target id of the item's table chooses the branch. For 321 the folder id
        // comes from feature 4, and for 322 from feature 3. Any other id, an empty style 3 text,
        // or a BrokerException yields null.
        int artId = session.getTable(tableId).getTargetIds()[0];
        try
        {
            if (artId == 321)
            {
                KmlDocument doc = store.query(object.getName());
                Style unzipStyle = doc.getStyle(3);
                if (unzipStyle != null && unzipStyle.getText() != null && unzipStyle.getText().length() != 0)
                {
                    // A null feature text passes a null id, and the constructor then names the
                    // folder after the archive.
                    return new ZipUnpacker(unzipStyle, doc.getName2(), doc.getFeatureById(4).getText());
                }
            }
            else if (artId == 322)
            {
                KmlDocument doc = store.query(object.getName());
                Style unzipStyle = doc.getStyle(3);
                if (unzipStyle != null && unzipStyle.getText() != null && unzipStyle.getText().length() != 0)
                {
                    String id = doc.getFeatureById(3).getText();
                    return new ZipUnpacker(unzipStyle, doc.getName2(), id);
                }
            }
        }
        catch (BrokerException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the provider's cache root, the prefix for every archive path built by ZipUnpacker.
     */
    public static String getBasePath(ZipRouteProvider zipRouteProvider)
    {
        return zipRouteProvider.cacheRoot;
    }
}
