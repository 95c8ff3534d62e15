package app.render.size;

import briravio.player.params.Parameter;
import briravio.player.params.ParameterSet;
import briravio.player.params.SizeParameter;

/**
 * Class SizeFinder locates the size parameter of a parameter set.
 */
public class SizeFinder 
{


    /**
     * Returns the image size parameter, looking for it by name first then traversing the child
     * index for the first size parameter
     */
    public static SizeParameter findSize(ParameterSet params)
    {
        Parameter param = params.findParameter("WidthAndHeight");
        if (param != null)
            return (SizeParameter)param;
        int count = params.size();
        for (int i = 0; i < count; i++) {
            param = params.getParameter(i);
            if (param instanceof SizeParameter)
                return (SizeParameter)param;
        }
        return null;
    }


    /**
     * returns width, height array
     */
    public static int[] getSize(ParameterSet params)
    {
        SizeParameter param = findSize(params);
        if (param != null) {
            return new int[] { param.getWidth(), param.getHeight() };
        } else {
            return null;
        }
    }

}
