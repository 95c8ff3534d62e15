/*
 * Named registry entry that reads an archive stream or path into Metadata; a static slot holds the
 * last reader built with activate set.
 */
package app.kml.feature;

import app.base.RegistryElement;

import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class KmzReader extends RegistryElement {
    public static KmzReader activeArchiveReader = null;

    public KmzReader(String typeName, boolean activate) {
        super(typeName);
        if (activate) {
            activeArchiveReader = this;
        }
    }

    /**
     * Removes the active reader's name from the registry, then clears the slot.
     */
    public static void unregisterActive() {
        if (activeArchiveReader != null) {
            registry.remove(activeArchiveReader.name);
        }
        activeArchiveReader = null;
    }

    /**
     * Leaves activeArchiveReader untouched, even if it has this name.
     */
    public static void unregister(String name) {
        registry.remove(name);
    }

    public static KmzReader getActive() {
        return activeArchiveReader;
    }

    public abstract Metadata readArchiveStream(InputStream input)
            throws ClassLoadException;

    public abstract Metadata readArchivePath(String path)
            throws ClassLoadException, FileNotFoundException;
}
