package briravio.player.params;

import briravio.player.params.impl.ConfigParameter;
import briravio.player.params.impl.DimensionParameter;

public class ParamParser {


    /**
     * Parses the settings from the parameter given.
     * The values are separated by "::".
     */
    public static ConfigParameter.Settings2 parseSettings(String input) {
        ConfigParameter settings = new ConfigParameter();
        if (settings.parse(input)) {
            return settings.settings;
        }
        return null;
    }



    /**
     * Parses width and height from a query string.
     * Input format: cw=100&ch=120
     */
    public static int[] parseWidthAndHeight(String input) {
        if (input == null || input.length() == 0) {
            return null;
        }
        SizeParameter size = new DimensionParameter();
        ParameterSet parSet = new briravio.player.params.impl.ParameterSet();
        parSet.addParameter(size);
        if (parSet.matches(input)) {
            return new int[]{size.getWidth(), size.getHeight()};
        }
        return null;
    }


}
