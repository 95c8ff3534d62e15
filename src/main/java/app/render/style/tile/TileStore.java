package app.render.style.tile;

import app.base.RegistryElement;

import java.io.FileNotFoundException;

/**
 * Class TileStore is a registry element that loads tile layers; a store created as local is kept as the current
 * instance.
 * 
 */
public abstract class TileStore extends RegistryElement 
{

    public static TileStore instance;

    public TileStore(String name, boolean local) {
        super(name);
        if (local) {
            instance = this;
        }
    }
    /**
     * Removes the current instance from the registry and forgets it.
     */
    public static void release()
    {
        if (instance != null)
            RegistryElement.registry.remove(instance.name);
        instance = null;
    }

    public static void evict(String key)
    {
        RegistryElement.registry.remove(key);
    }

    /**
     * Returns the current instance, if any.
     */
    public static TileStore getInstance()
    {
        return instance;
    }

    /**
     * Method loadLayer loads a tile layer from the two given strings
     */
    public abstract TileLayer loadLayer(String name, String source) throws RegistryElement.ClassLoadException, FileNotFoundException;

}
