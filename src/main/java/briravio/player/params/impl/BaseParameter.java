package briravio.player.params.impl;

import briravio.player.params.Parameter;
import java.util.Map;

/**
 * The base parameter implementation.  All parameters include a name and
 * an optional flag. The value is taken from a map of name/value pairs
 * and passed to setValue for validation.
 */
public abstract class BaseParameter implements Parameter {

    public String name;
    public boolean optional = false;


    /**
     * Gets the name of this parameter.
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }

    public boolean matches(Map parameterMap) {
        String value = (String) parameterMap.get(name);
        if (value != null) {
            return setValue(value);
        }
        return false;
    }


}
