/*
 * Reads manifest text into maps of file entries keyed by name, and diffs a new map against an old
 * one into lists of new, changed and deleted files. compareEntries passes new and changed entries
 * through addIfAllowed, which drops paths containing "/CMS" and names ending in an excluded
 * suffix.
 */
package app.update.manifest;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class ManifestParser {
	/**
	 * Matched case-insensitively against a name's last four characters, which is enough because no
	 * suffix is longer than four.
	 */
	public static String[] excludedSuffixes = new String[] { ".jar", ".dex", ".so" };

    /**
     * For example, "lib/a.JAR" gives ".jar" from its last four characters and is skipped.
     */
    public void addIfAllowed(final ArrayList<FileEntry> entries, final FileEntry entry) {
        // Exclude contents under "CMS"
        if (entry.name.indexOf("/CMS") != -1) {
			return;
		}
		// Exclude certain extensions.
        final String lowerName = entry.name.substring(Math.max(0, entry.name.length() - 4)).toLowerCase();
        for (final String element : ManifestParser.excludedSuffixes) {
            if (lowerName.endsWith(element)) {
				return;
			}
        }
        entries.add(entry);
    }

    public boolean compareEntries(final Map<String, FileEntry> newEntries,
												 final Map<String, FileEntry> oldEntries, final ArrayList<FileEntry> newFiles,
												 final ArrayList<FileEntry> delFiles, final ArrayList<FileEntry> changedFiles) throws IOException {
        final Iterator<FileEntry> itEntry = newEntries.values().iterator();

        // With no old map, every allowed entry is new and nothing is deleted.
        if (oldEntries == null || oldEntries.size() == 0) {
			// all new entries are "new" files
			while (itEntry.hasNext()) {
				addIfAllowed(newFiles, itEntry.next());
			}
        } else {
            while (itEntry.hasNext()) {
                final FileEntry fileEntry = itEntry.next();
                // Entries are paired by name; a pair that differs in size or timestamp counts as
                // changed.
                final FileEntry testEntry = oldEntries.get(fileEntry.name);
                if (testEntry == null) {
					addIfAllowed(newFiles, fileEntry);
                } else if (!testEntry.equals(fileEntry)) {
					addIfAllowed(changedFiles, fileEntry);
				}
            }
            // Deletions bypass addIfAllowed, so removed CMS or excluded files are still listed.
            for (final String key : oldEntries.keySet()) {
                if (newEntries.get(key) == null) {
					delFiles.add(oldEntries.get(key));
				}
            }
        }
        return true;
    }

    public Map<String, FileEntry> parseEntries(final FileManifest manifest, final InputStream is, final boolean ommitCarriage)
                                                                                                                     throws IOException {
        return parseEntriesInto(manifest, is, ommitCarriage, new HashMap<String, FileEntry>());
    }

    /**
     * Fills the caller's map in place and returns it, so several manifests can be merged into one
     * map.
     */
    public Map<String, FileEntry> parseEntriesInto(final FileManifest manifest, final InputStream is, final boolean omitCarriage,
                                                   final Map<String, FileEntry> map) throws IOException {
        BufferedReader br = null;
        // A FileNotFoundException ends parsing quietly and returns whatever was read; other IO and
        // parse errors propagate once the reader is closed.
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line = "";
            // Each line that is not blank and does not start with # has the form
            // name,size,timestamp; a later line with the same name replaces the earlier entry.
            while ((line = br.readLine()) != null) {
                if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
                final StringTokenizer tokenizer = new StringTokenizer(line, ",");
                // With omitCarriage the first five characters of the name are dropped, e.g.
                // "abcdefile.txt" becomes "file.txt"; missing fields throw.
                final String fileName = omitCarriage ? tokenizer.nextToken().substring(5) : tokenizer.nextToken();
                final FileEntry entry = new FileEntry(fileName, Long.parseLong(tokenizer.nextToken()), Long
                                                                                           .parseLong(tokenizer.nextToken()), manifest);
                map.put(fileName, entry);
            }
			br.close();
        } catch (final FileNotFoundException e) {
			// ignore
        } finally {
            if (br != null) {
				br.close();
			}
        }
        return map;
    }
}
