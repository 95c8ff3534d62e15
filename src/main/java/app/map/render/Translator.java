/*
 * Keeps one static current Translator per active locale and resolves labels against it. initialize
 * creates the first instance or, when the locale changes, replaces current and records both old
 * and new instances by locale. translateOrDefault tries the ResourceProvider, then the loaded
 * Properties, then the ResourceBundle, and otherwise returns the caller's default. setProvider
 * pushes one shared provider into current and every cached instance, while new instances copy it
 * at construction.
 */
package app.map.render;

import app.ui.resource.ResourceProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class Translator
{
  public Locale locale = null;
  public int index = -1;
  public ResourceProvider provider = null;
  public ResourceBundle bundle = null;
  public Properties properties = null;
  public String language = null;
  public static Translator current = null;
  public static Map instances = null;

  public static ResourceProvider sharedProvider = null;

  public Translator(int index, Locale locale, String alt_lang, InputStream propertiesIS)
  {
    // The provider is copied here, so instances made after setProvider pick it up; setProvider
    // also updates instances that already exist.
    provider = sharedProvider;
    this.index = index;
    if (locale == null) {
      throw new NullPointerException("locale is null");
    }

    this.locale = locale;
    // Properties
    this.language = locale.getLanguage().toUpperCase(Locale.US);
    if (propertiesIS != null) {
      try {
        properties = new Properties();
        properties.load(propertiesIS);
      }
      catch (FileNotFoundException ex) {
        // A load failure is only printed; construction goes on and the bundle is still tried.
        ex.printStackTrace();
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }

    }

    // default bundle
    try {
      // The base name is prefixed by alt_lang, e.g. "Map" gives "MapLanguageBundle"; if it is
      // missing, bundle stays null and translation skips it.
      bundle = ResourceBundle.getBundle(alt_lang + "LanguageBundle", locale);
    }
    catch (MissingResourceException e) {
    }
  }

  public static Translator initialize(Locale locale, List locales, String alt_lang, InputStream propertiesIS)
  {
    // Defaults to 0 when the locale is not in the list, e.g. locales [en, fr] with de gives 0,
    // with fr gives 1.
    int index = 0;
    for (int i = 0; i < locales.size(); i++) {
      if ( ( (Locale) locales.get(i)).equals(locale)) {
        index = i;
        break;
      }
    }

    if (current == null) {
      current = new Translator(index, locale, alt_lang, propertiesIS);
    }
    else {
      // With the same locale the existing instance is returned unchanged and the new stream and
      // alt_lang are ignored.
      if (! current.locale.equals(locale)) {
        if (instances == null) {
          instances = new HashMap();
        }
        // The outgoing instance is recorded before current is replaced, so instances holds both
        // locales.
        instances.put(current.locale, current);
        current = new Translator(index, locale, alt_lang, propertiesIS);
        instances.put(current.locale, current);
      }
    }
    return current;
  }

  public static Locale getLocale() {
    if (current == null) {
      throw new IllegalStateException("Language not available.");
    }
    return current.locale;
  }

  public static String getLanguage() {
    return (current == null) ? null : current.language;
  }

  public static String bundleFileName(String lang)
  {
    // For example "FR" gives "LanguageBundle_FR.properties".
    return "LanguageBundle" + "_" + lang + ".properties";
  }

  public static String localeBundleFileName(Locale l)
  {
    return bundleFileName(l.getLanguage().toUpperCase(Locale.US));
  }

  public static String translate(String label) {
    return translateOrDefault(label, label);
  }

  public static String translateOrDefault(String label, String defaultVal) {
    if (current == null) {
      return defaultVal;
    }
    String ret = null;
    ResourceProvider provider = current.provider;
    if (provider != null) {
      ret = provider.localize(label, current.locale);
      // A result equal to the label counts as untranslated, so lookup falls through to the
      // properties.
      if (ret != null && (! ret.equals(label))) {
        return ret;
      }
    }

    if (current.properties != null) {
      try {
        ret = current.properties.getProperty(label);
        if (ret != null && (! ret.equals(label))) {
          return ret;
        }
      }
      catch (Exception e) {
        System.err.println(label);
      }
    }

    if (current.bundle != null) {
      try {
        // A missing key throws MissingResourceException; it is caught, the label is printed to
        // stderr, and the default is returned.
        return current.bundle.getString(label);
      }
      catch (Exception e) {
        System.err.println(label);
      }
    }
    return defaultVal;
  }

  public static void setProvider(ResourceProvider provider) {
    // Stored even when no instance exists yet, so later constructors receive it.
    sharedProvider = provider;
    if (current != null) {
      current.provider = sharedProvider;
    }
    if ((instances != null) && (instances.size() != 0)) {
      Iterator iter = instances.values().iterator();
      while (iter.hasNext()) {
        Translator t = (Translator)iter.next();
        t.provider = sharedProvider;
      }
    }
  }
}
