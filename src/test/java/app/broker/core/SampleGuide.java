package app.broker.core;

import app.feed.model.IfoisReader;
import app.font.parse.FontLoader;
import app.font2.Font;
import app.font2.FontSource;
import app.nodes.impl.Utf8ModelReader;
import filter.FilterContext;
import filter.impl.DefaultFilterSet;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The sample guide's pages (stubs/content/internal) copied into a test folder, and the app's readers. */
public final class SampleGuide {

    public static final File INTERNAL = new File("stubs/content/internal");

    public static Font registerReaders() throws Exception {
        new IfoisReader();
        new Utf8ModelReader();
        new FontLoader();
        return FontSource.getCurrent().loadFromPath("stubs/content/conf/LocalCriteria.xml");
    }

    /** Copies a folder of the sample guide (the stores create their missing folders beside it). */
    public static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
    }

    /** Writes an archive of the given entries (name to file). */
    public static void zip(File archive, Map<String, File> entries) throws IOException {
        archive.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (Map.Entry<String, File> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(Files.readAllBytes(e.getValue().toPath()));
                out.closeEntry();
            }
        }
    }

    /** Writes a folder tree into an archive, entries named by their path under the folder. */
    public static void zipTree(File archive, File dir) throws IOException {
        archive.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            add(out, dir, "");
        }
    }

    private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                add(out, f, prefix + f.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + f.getName()));
                out.write(Files.readAllBytes(f.toPath()));
                out.closeEntry();
            }
        }
    }

    /** A request on the given tables of the font's registry. */
    public static DefaultFilterSet request(Font font, int... tables) {
        DefaultFilterSet set = new DefaultFilterSet(font.getTablesFor(font.getFontId()));
        set.populate(new FilterContext.SortedIndexArrayFilter(tables), true);
        return set;
    }

    private SampleGuide() {
    }
}
