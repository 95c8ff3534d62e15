/*
 * Deletes the files that one downloaded route alone depends on. removeRoute loads the route's CRC
 * manifest and drops every entry that the main application manifest or another known route's
 * manifest also lists. It hands the rest to deleteEmptyDirs and then deletes the route's own CRC
 * file. Route manifests are named from the route and the current locale's uppercased language, so
 * route "north" under a French locale reads routesDLed/north-FR.CRC. If the main manifest can't be
 * read, or another route's manifest exists but can't be read, no entries are passed on, though the
 * route's CRC file is still deleted.
 */
package app.routes.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.map.render.Translator;
import app.media.control.PlaybackControl;
import app.update.manifest.FileEntry;
import app.update.manifest.ManifestParser;

/**
 * Removes the files that belong only to one downloaded route.
 */
public class RoutesCleaner extends app.update.Updater {
    public String routesDir;
    public String[] routeNames;
    public String fileName2;

    /**
     * The progress listener is a PlaybackControl whose methods do nothing and report false, so the
     * cleaner runs without reporting progress. routesDir ends with a separator, so route file
     * names are appended to it directly.
     */
    public RoutesCleaner(String libDir, String fileName, String[] routeNames) {
        PlaybackControl taskListener = new PlaybackControl() {

            @Override
            public void start3() {

            }

            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public boolean isMuted() {
                return false;
            }

            @Override
            public boolean isLive() {
                return false;
            }

            @Override
            public void stop() {

            }

            @Override
            public void setPosition(int arg0, long arg1) {

            }

            @Override
            public void setDuration(int arg0, long arg1) {

            }

            @Override
            public void setVolume(int arg0) {

            }

            @Override
            public boolean isPrepared() {
                return false;
            }

            @Override
            public void setMode(int arg0) {

            }
        };
        this.targetPath = libDir;
        this.fileName2 = fileName;
        this.routeNames = routeNames;
        this.progress = taskListener;
        this.routesDir = libDir + File.separator + "conf" + File.separator + "routesDLed" + File.separator;
    }

    public void removeRoute(String routeName) {
        ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
        //collect route entries separately from <currentRoute>.CRC
        collectRemovable(routeName, entries);
        //remove this routeEntries, only in this delete direction
        deleteEmptyDirs(entries);
        //remove <currentRoute>.CRC from routesDLed
        new File(routesDir + routeName + "-" + Translator.getLocale().getLanguage().toUpperCase()
                + ".CRC").delete();
    }

    /**
     * Entries are matched by file name only, and an entry whose name appears in any other manifest
     * is kept. Each unique entry is inserted at the front of o. An empty or unreadable route
     * manifest, or a null from loadOtherEntries, returns with o unchanged.
     */
    public final void collectRemovable(String routeRemove, ArrayList<FileEntry> o) {
        //entries of the route to remove
        Map<String, FileEntry> routeLinesEntries = loadRouteEntries(routeRemove);
        if (routeLinesEntries.size() == 0) return;
        Map<String, FileEntry> routeLinesOther = loadOtherEntries(routeRemove);
        if (routeLinesOther == null) return;
        Iterator<FileEntry> routesIt = routeLinesEntries.values().iterator();
        while (routesIt.hasNext()) {
            FileEntry fileEntry = routesIt.next();
            FileEntry otherEntry = routeLinesOther.get(fileEntry.name);
            if (otherEntry == null) {
                o.add(0, fileEntry);
            }	//unique to this route
        }
    }

    /**
     * Builds one name-keyed map from the main manifest and every other route's manifest. A later
     * manifest overwrites an earlier entry with the same name, which does not matter because only
     * the name's presence is checked. Returns null when the main manifest can't be opened or
     * parsed.
     */
    public final Map<String, FileEntry> loadOtherEntries(String routeRemove) {
        Map<String, FileEntry> result = new HashMap<String, FileEntry>();
        //add main app entries (with ignore missing set)
        File mainCRC = new File(targetPath + File.separator + fileName2);
        ManifestParser p = new ManifestParser();
        try {
            result.putAll(p.parseEntries(null, new FileInputStream(mainCRC), true));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A null routeNames means only the main manifest protects files. The route being removed
        // is skipped by name. A listed route with no CRC file on disk is ignored. One whose file
        // exists but can't be opened, or fails to parse, returns null, so nothing is marked
        // removable.
        if (routeNames != null)
            for (int i = 0; i < routeNames.length; i++) {
                if (!routeNames[i].equals(routeRemove)) {
                    File cacheCRC = new File(routesDir + routeNames[i] + "-"
                            + Translator.getLocale().getLanguage().toUpperCase() + ".CRC");
                    try {
                        result.putAll(new ManifestParser().parseEntries(null, new FileInputStream(cacheCRC), true));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (cacheCRC.exists()) return null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        return result;
    }

    /**
     * Any open or parse failure yields an empty map, which collectRemovable treats as nothing to
     * remove.
     */
    public final Map<String, FileEntry> loadRouteEntries(String routeRemove) {
        File cacheCRC = new File(routesDir + routeRemove + "-"
                + Translator.getLocale().getLanguage().toUpperCase() + ".CRC");
        ManifestParser p = new ManifestParser();
        try {
            return p.parseEntries(null, new FileInputStream(cacheCRC), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new HashMap<String, FileEntry>();
    }

}
