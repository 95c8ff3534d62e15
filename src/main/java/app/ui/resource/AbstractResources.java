/*
 * Base for resource providers. load2 reads a main and a fallback property set, builds an icon
 * catalog when a resource root is given, registers by id the style entries a subclass supplies,
 * and picks a default push sound. Property lookups try the main set before the fallback one.
 * localize builds a language bundle per locale on first use and caches it, so load2 must run
 * before localize, because it creates that cache.
 */
package app.ui.resource;

import util.IntSparseMap;
import app.resource.ResourceLoader;
import app.resource.ResourceRoot;
import app.resource.icon.IconCatalog;
import app.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractResources
    implements ResourceProvider
{
    /**
     * Loads LanguageBundle_ plus the upper-cased language code plus .properties
     * (LanguageBundle_FR.properties for French), preferring a file under the configuration path's
     * conf/lang folder and otherwise opening the resource from the root.
     */
    public static class LanguageBundle
    {
        public Properties properties;

        public LanguageBundle(Locale language, String confPath, ResourceRoot ctx)
        {
            InputStream is = null;
            properties = null;
            properties = new Properties();
            String base = "LanguageBundle_";
            String suff = ".properties";
            // Upper-casing with Locale.US keeps the file name independent of the default locale's
            // case rules.
            String lang = language.getLanguage().toUpperCase(Locale.US);
            String name = base + lang + suff;

            try {
                if (confPath != null) {
                    String userLb = confPath + "/conf/lang/" + name;
                    File fld = new File(userLb);
                    if (fld.exists())
                        is = new FileInputStream(userLb);
                }

                if (is == null) {
                    // Fall back to the bundled resource.
                    String userLb = '/' + name;

                    is = ctx.openResource(userLb);
                }

                // If loading throws an IOException, the bundle keeps an empty property set, so
                // every lookup returns null and localize falls back to the key.
                properties.load(is);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Closes whichever stream was opened, on success and on failure.
                IoUtils.closeQuietly(is);
            }
        }

        public String getString(String key)
        {
            // The constructor always sets properties, so this throws only if the public field is
            // cleared later.
            if (properties == null)
                throw new IllegalStateException
                    ("Language resource text not available for look and feel ");

            try {
                // A missing key gives null, which localize replaces with the key itself.
                return properties.getProperty(key);
            } catch (Exception e) {
                System.err.println(key);
                return null;
            }
        }
    }

    public Properties mainProperties, fallbackProperties;
    public ResourceRoot context;
    public String basePath;
    /**
     * Keyed by Locale, holding LanguageBundle values; created by load2.
     */
    public Map bundleCache;
    public List itemList;
    /**
     * Maps style ids to StyleSource objects; load2 fills it only for entries whose style is
     * non-null.
     */
    public IntSparseMap registry = new IntSparseMap();
    /** track all the item declared */
    public int[] itemIds;
    public IconCatalog layoutEngine;
    public String defaultSound = null;

    @Override
    public ResourceLoader getLayout() {
        return context;
    }

    /**
     * Provide a property.
     */
    @Override
    public String getProperty(String key)
    {
        String ret = null;

        if (mainProperties != null)
            ret = mainProperties.getProperty(key);
        // Only a null result falls through, so an empty value in the main set hides the fallback
        // value.
        if (ret == null && fallbackProperties != null)
            ret = fallbackProperties.getProperty(key);

        return ret;
    }

    /**
     * Provide an object (stylable)
     */
    @Override
    public StyleSource getItem(int id)
    {
        return (StyleSource) registry.get(id);
    }

    @Override
    public String getDefaultSound() {
        return defaultSound;
    }

    /**
     * Tries keys from most to least specific and returns the first non-empty value. For key
     * "color", name "x", cat 3 and sub 2 it tries color.i.x, color.x, color.c.3, color.3,
     * color.t.2 and color.default, and then the bare key, whose value is returned even if empty or
     * null.
     */
    @Override
    public String resolveProperty(String key, String name, int cat, int sub)
    {
        String ret = null;
        // A null or empty key returns null without any lookup.
        if (key != null && key.length() != 0) {
            // A key that already ends in a dot is used as is, so "color" and "color." give the
            // same candidates.
            String key2 = (key.endsWith(".")) ? key : key + ".";
            if (name != null) {
                ret = getProperty(key2 + "i." + name);
                if (ret == null || ret.length() == 0)
                    ret = getProperty(key2 + name);
                if (ret != null && ret.length() != 0)
                    return ret;
            }

            // -1 marks an absent category or subtype, and its keys are skipped.
            if (cat != -1) {
                ret = getProperty(key2 + "c." + cat);
                if (ret == null || ret.length() == 0)
                    ret = getProperty(key2 + cat);
                if (ret != null && ret.length() != 0)
                    return ret;
            }
            if (sub != -1) {
                ret = getProperty(key2 + "t." + sub);
                if (ret != null && ret.length() != 0)
                    return ret;
            }
            ret = getProperty(key2 + "default");
            if (ret != null && ret.length() != 0)
                return ret;

            return getProperty(key);

        }
        return ret;
    }

    /**
     * Called by load2; a null result registers nothing and leaves itemIds unchanged.
     */
    public abstract StyleEntry[] createStyleEntries();

    @Override
    public boolean getBoolean(String key)
    {
        String ret = getProperty(key);
        if (ret == null)
            return false;
        // Only "true", in any letter case, gives true; a missing key or any other value gives
        // false.
        return ret.equalsIgnoreCase("true");
    }

    /**
     * Chargement des informations.
     * @param in: inputstream de la configuration
     * @param resource (frame donc peut être null)
     * @param itemList les items
     */
    public void load2(InputStream in, InputStream fallbackIn, ResourceRoot resource,
                     List itemList, String basePath)
    {
        // The root and base path set here are used later by the icon catalog and by language
        // bundles.
        this.context = resource;
        this.basePath = basePath;
        this.bundleCache = new HashMap();
        this.itemList = itemList;

        // Chargement de la config "Properties"
        mainProperties = new Properties();
        // An IOException is ignored, leaving the main set empty or only partly loaded, so lookups
        // fall through to the fallback set.
        try {
            mainProperties.load(in);
        } catch(IOException ex) {
        } finally {
            IoUtils.closeQuietly(in);
        }
        // Chargement de la config par défaut "Properties"
        fallbackProperties = new Properties();
        try {
            fallbackProperties.load(fallbackIn);
        } catch(IOException ex) {
        } finally {
            IoUtils.closeQuietly(fallbackIn);
        }

        // With a null root no icon catalog is built; otherwise it is built from the main set and
        // then loaded with the fallback set.
        if (context != null) {
            layoutEngine = new IconCatalog(context, mainProperties);
            layoutEngine.load(context, fallbackProperties);
        }
        StyleEntry[] entries = createStyleEntries();
        if (entries != null) {
            // itemIds keeps every entry's id in order, including ids whose style is null and that
            // are therefore left out of the registry.
            itemIds = new int[entries.length];
            for (int j = 0; j < itemIds.length; ++j) {
                itemIds[j] = entries[j].styleId;
                if (entries[j].style != null)
                    registry.put(itemIds[j], entries[j].style);
            }
        }
        // default value for the sound for push notification
        defaultSound = getProperty("defaultSoundForPush");
        // An empty value counts as missing, and the built-in sound file name is used instead.
        if (defaultSound == null || defaultSound.length() == 0)
            defaultSound = "CuculusC.wav";
    }

    /**
     * Builds a new bundle on each call; localize is what caches them.
     */
    public LanguageBundle createLanguageBundle(Locale locale)
    {
        return new LanguageBundle(locale, basePath, context);
    }

    @Override
    public String localize(String key, Locale lcl)
    {
        String ret = null;
        LanguageBundle lb;

        // A null locale returns the key untranslated and leaves the cache untouched.
        if (lcl == null)
            return key;

        // The first request for a locale builds and caches its bundle; later requests reuse it,
        // even one that failed to load.
        lb = (LanguageBundle) bundleCache.get(lcl);
        if (lb == null) {
            lb = createLanguageBundle(lcl);
            bundleCache.put(lcl, lb);
        }

        ret = lb.getString(key);

        if (ret == null)
            ret = key;

        return ret;
    }

    /**
     * Pairs a style id with its source; load2 reads these to fill itemIds and the registry.
     */
    public static class StyleEntry {
        public int styleId;        /** id de l'item */
        public StyleSource style; /** containeur de l'item */
        public StyleEntry(int i, StyleSource s) {
            styleId = i;
            style = s;
         }
    };
}
