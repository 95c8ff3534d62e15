/*
 * Named registry entry that turns a KML stream or path into a KmlDocument; a static slot holds the
 * last reader built with registerActive set.
 */
package app.kml.feature;

import app.base.RegistryElement;

import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class KmlReader extends RegistryElement {
    public static KmlReader activeReader = null;

    public KmlReader(String name, boolean registerActive) {
        super(name);
        if (registerActive) {
            KmlReader.activeReader = this;
        }
    }

    /**
     * Removes the active reader's name from the shared registry, then clears the slot.
     */
    public static void unregisterActive() {
        if (activeReader != null) {
            RegistryElement.registry.remove(activeReader.name);
        }

        activeReader = null;
    }

    /**
     * Drops only the registry entry; activeReader is left as is.
     */
    public static void unregister(String name) {
        RegistryElement.registry.remove(name);
    }

    public static KmlReader getActive() {
        return activeReader;
    }

    public abstract KmlDocument readStream(InputStream inputStream) throws RegistryElement.ClassLoadException;

    public abstract KmlDocument readPath(String path) throws RegistryElement.ClassLoadException, FileNotFoundException;
}
