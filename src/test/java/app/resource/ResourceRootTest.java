package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.resource.file.ContentRoot;
import app.resource.file.DirectoryRoot;
import app.resource.file.FileRoot;
import app.resource.icon.IconCatalog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files of the data folder as the pages name them, and the icons of a properties table.
 */
public class ResourceRootTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void resolvesFromTheDataFolder() throws IOException {
        File nc = data.newFolder("NC");
        new File(nc, "Main.css").createNewFile();
        String home = data.getRoot().getAbsolutePath();

        assertEquals("/NC/Main.css", new DirectoryRoot(nc.getPath(), true, home.length()).resolve("/Main.css", true));
        assertEquals("content://cam77/NC/Main.css", new ContentRoot(nc.getPath(), true, home.length(), 77).resolve("Main.css", true));
        assertNull(new DirectoryRoot(nc.getPath(), true, home.length()).resolve("/main.css", true));
        assertEquals(new File(nc, "Main.css").getAbsolutePath(), new FileRoot(nc.getPath(), false).resolve("main.css", true));
    }

    @Test
    public void iconsTakeTheirSizeFromThePngAndTheFirstTableWins() throws IOException {
        writePng(new File(data.getRoot(), "church.png"), 24, 32);
        writePng(new File(data.getRoot(), "other.png"), 8, 8);
        FileRoot root = new FileRoot(data.getRoot().getPath(), true);
        Properties main = new Properties();
        main.setProperty("icon.cat.12", "church.png");
        main.setProperty("uinitialCenterX", "1.5");
        Properties fallback = new Properties();
        fallback.setProperty("icon.cat.12", "other.png");
        fallback.setProperty("icon.default", "other.png");

        IconCatalog catalog = new IconCatalog(root, main);
        catalog.load(root, fallback);

        IconSource.IconSpec church = catalog.findIcon("cat.12");
        assertEquals(24, church.getWidth());
        assertEquals(32, church.getHeight());
        assertEquals(new File(data.getRoot(), "church.png").getAbsolutePath(), church.resolveUrl(false));
        assertEquals(8, catalog.findIcon("default").getWidth());
        assertNull(catalog.findIcon("uinitialCenterX"));
    }

    static void writePng(File file, int width, int height) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'});
        out.writeInt(width);
        out.writeInt(height);
        out.close();
    }
}
