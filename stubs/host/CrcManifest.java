/*
 * The content server's side of the update, which the real server's tools did: writes a folder's CRC
 * manifest, the file app.update.Updater downloads first and app.update.manifest.ManifestParser reads.
 * One line per file of the folder, sorted: "data/<relative name>,<CRC32>,<length in bytes>" (the parser
 * drops the first 5 characters of each name). The routes' CRCs (conf/routes2beDL/) are listed: the Player
 * reads them for a route's size. The other CRC files are not (the manifest itself), nor the files a route's
 * CRC lists: those belong to the route and come with it.
 * Run by stubs/crc-manifest.sh [folder [manifest name]].
 */
package host;

import app.update.manifest.ManifestParser;
import app.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrcManifest {

    public static final String DEFAULT_NAME = "auzonDLFR-DL-fr.CRC";

    public static File write(File folder, String name) throws IOException {
        List<String> names = new ArrayList<String>();
        list(folder, "", names);
        File[] routes = new File(folder, "conf/routes2beDL").listFiles();
        for (int i = 0; routes != null && i < routes.length; i++) {
            names.removeAll(new ManifestParser().parseEntries(null, new FileInputStream(routes[i]), true).keySet());
        }
        Collections.sort(names);
        File manifest = new File(folder, name);
        PrintWriter out = new PrintWriter(manifest, "UTF-8");
        try {
            for (String n : names) {
                File f = new File(folder, n);
                out.print("data/" + n + "," + IoUtils.computeCrc(f) + "," + f.length() + "\n");
            }
        } finally {
            out.close();
        }
        return manifest;
    }

    static void list(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                list(f, prefix + f.getName() + "/", names);
            } else if (!f.getName().toUpperCase().endsWith(".CRC") || prefix.equals("conf/routes2beDL/")) {
                names.add(prefix + f.getName());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/content");
        System.out.println(write(folder, args.length > 1 ? args[1] : DEFAULT_NAME));
    }
}
