package app.ui.resource;

import app.map.render.Translator;
import app.resource.ResourceRoot;
import briravio.player.params.ParameterSet;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief Resource allocator.
 * Given an ID it gives back the association the style source and style token.
 */
public abstract class FlashResources
    extends AbstractResources
{
    public Map/*<String, ParameterSet>*/ movies = new HashMap();

    @Override
    public ParameterSet getMovie(String iname)
    {
        if (iname == null)
            return null;

        // Enleve le suffixe éventuel ".swf"
        String name = iname.endsWith(".swf") ? iname.substring(0, iname.length() - 4) : iname;

        ParameterSet ret = (ParameterSet) movies.get(name);

        if (ret == null)
            return null;

        return ret.copy();
    }

    @Override
    public void load2(InputStream in, InputStream fallbackIn, ResourceRoot resource,
                     List itemList, String basePath)
    {
        super.load2(in, fallbackIn, resource, itemList, basePath);

        ParameterSet diaporama = new DiaporamaStyle();
        movies.put(diaporama.getName(), diaporama);

        Translator.setProvider(this);
    }
}
