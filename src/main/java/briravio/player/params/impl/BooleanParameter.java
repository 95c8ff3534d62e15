package briravio.player.params.impl;

import briravio.player.params.Parameter;

/**
 * The Parameter subtype that represents a boolean value
 * ("true" or "false", case-insensitive).
 */
public class BooleanParameter extends StringParameter {

    /**
     * Creates a new BooleanParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public BooleanParameter(String name, boolean optional) {
        super(name, optional);
    }

    /**
     * Creates a new BooleanParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     * @param value    The value of the parameter.
     */
    public BooleanParameter(String name, boolean optional, String value) {
        super(name, optional, isBooleanValue(value) ? value : null);
    }
    
    public static boolean isBooleanValue(String value) {
        return value != null
                && ("true".equalsIgnoreCase(value)
                 || "false".equalsIgnoreCase(value));
    }


    /**
     * Creates a copy of this parameter.
     *
     * @return The copy.
     */
    public Parameter copy() {
        return new BooleanParameter(name, optional, value);
    }

    /**
     * Validates a new value against this parameter type.
     *
     * @param newValue An analog to a parameter value.
     * @return True if validated successfully, false otherwise.
     */
    @Override
    public boolean validate(String newValue) {
        return isBooleanValue(newValue);
    }

    public boolean isTrue() {
        return this.value != null && "true".equalsIgnoreCase(this.value);
    }

}
