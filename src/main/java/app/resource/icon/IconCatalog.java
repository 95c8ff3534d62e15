package app.resource.icon;

import app.resource.IconSource;
import app.resource.ResourceRoot;
import app.util.IoUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The icons a properties table names: "icon.KEY = image path" (e.g. "icon.cat.12=poi/church.png",
 * "icon.default=default.png"), each image in the root given with it. The first table loaded wins;
 * later ones only add the keys it lacks. The size of an icon is read from its PNG header.
 */
public class IconCatalog implements IconSource {

    public static final String prefix = "icon.";

    public final Map<String, IconSpec> icons = new HashMap<String, IconSpec>();

    public IconCatalog(final ResourceRoot root, final Properties properties) {
        load(root, properties);
    }

    public void load(final ResourceRoot root, final Properties properties) {
        if (properties == null) {
            return;
        }
        Enumeration names = properties.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (name.startsWith(prefix) && !icons.containsKey(name.substring(prefix.length()))) {
                icons.put(name.substring(prefix.length()), createIcon(root, properties.getProperty(name).trim()));
            }
        }
    }

    public IconSpec createIcon(final ResourceRoot root, final String path) {
        int width = 0;
        int height = 0;
        InputStream in = null;
        try {
            in = root.openResource(path);
            DataInputStream data = new DataInputStream(in);
            byte[] head = new byte[16];
            data.readFully(head);
            if (head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                width = data.readInt();
                height = data.readInt();
            }
        } catch (IOException e) {
            // unknown size
        } finally {
            IoUtils.closeQuietly(in);
        }
        return new Icon(root, path, width, height);
    }

    @Override
    public IconSpec findIcon(final String key) {
        return icons.get(key);
    }

    /**
     * An icon of the catalog.
     */
    public static class Icon implements IconSpec {

        public final ResourceRoot root;

        public final String path;

        public final int width;

        public final int height;

        public Icon(final ResourceRoot root, final String path, final int width, final int height) {
            this.root = root;
            this.path = path;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public String resolveUrl(final boolean check) {
            return root.resolve(path, check);
        }
    }
}
