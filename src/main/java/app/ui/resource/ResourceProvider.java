package app.ui.resource;

import app.resource.ResourceLoader;
import app.resource.ResourceRoot;
import briravio.player.params.ParameterSet;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/** Interface for the object that allows access to the resources layer */
public interface ResourceProvider
{
    public String getName();

    public ParameterSet getMovie(String name);

    public ResourceLoader getLayout();

    public String getProperty(String key);

    /**
     * Provide the item using an id.
     */
    public StyleSource getItem(int itemId);

    /**
     * Provide the default sound to play in order to alert of an arriving notification.
     */
    public String getDefaultSound();

    public void load(InputStream cfgIs,
                     InputStream fallBackCfgIs,
                     ResourceRoot resource,
                     List layout,
                     String basePath);

    public String resolveProperty(String key, String name, int cat, int sub);

    public boolean getBoolean(String key);

    public String localize(String key, Locale lcl);
}
