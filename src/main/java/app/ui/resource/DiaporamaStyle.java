/*
 * Defines the parameter set named "diaporama". The no-argument constructor names it and adds five
 * parameters: the flash image list, a pause count, a marker dimension, legends and times. The copy
 * constructor and copy build a duplicate from an existing set, and matches accepts any path.
 */
package app.ui.resource;

import briravio.player.params.ParameterSet;
import briravio.player.params.impl.DimensionParameter;
import briravio.player.params.impl.IntParameter;
import briravio.player.params.impl.ItemListParameter;
import briravio.player.params.impl.PlainListParameter;
import briravio.player.params.impl.SimpleListParameter;

/**
 * @brief Parameter set of the "diaporama" movie.
 */
public class DiaporamaStyle
    extends briravio.player.params.impl.ParameterSet
{
    public DiaporamaStyle()
    {
        super();
        name = "diaporama";
        // The copy constructor does not call this, so a copy gets its parameters only from the set
        // it is built from.
        addDefaultComponents();
    }

    public DiaporamaStyle(DiaporamaStyle src)
    {
        super(src);
    }

    @Override
    public boolean matches(String path)
    {
        // The superclass result is discarded, so every path matches.
        super.matches(path);
        return true;
    }

    @Override
    public ParameterSet copy()
    {
        return new DiaporamaStyle(this);
    }

    public void addDefaultComponents()
    {
        addParameter(new ItemListParameter("imageFlash", false));
        addParameter(createPauseImageComponent());
        addParameter(createMarkerComponent());
        addParameter(new SimpleListParameter("legends", true));
        addParameter(new PlainListParameter("times", true));
    }

    /**
     * These two factories are public and overridable, so a subclass can supply other pause or
     * marker parameters without changing addDefaultComponents.
     */
    public IntParameter createPauseImageComponent()
    {
        return new IntParameter("nPauseImage", false);
    }

    public DimensionParameter createMarkerComponent()
    {
        return new DimensionParameter();
    }
}
