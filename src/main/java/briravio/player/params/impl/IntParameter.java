package briravio.player.params.impl;

import briravio.player.params.Parameter;

/**
 * The Parameter subtype that represents a integer value.
 */
public class IntParameter extends StringParameter {

    /**
     * Creates a new IntParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public IntParameter(String name, boolean optional) {
        super(name, optional);
    }

    /**
     * Creates a new IntParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     * @param value    The value of the parameter.
     */
    public IntParameter(String name, boolean optional, String value) {
        super(name, optional, isInteger(value) ? value : null);
    }
    
    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /**
     * Creates a copy of this parameter.
     *
     * @return The copy.
     */
    public Parameter copy() {
        return new IntParameter(name, optional, value);
    }

    /**
     * Validates a new value against this parameter type.
     *
     * @param newValue An analog to a parameter value.
     * @return True if validated successfully, false otherwise.
     */
    @Override
    public boolean validate(String newValue) {
        return isInteger(newValue);
    }

    public int getIntValue() {
        if (this.value == null) {
            return -1;
        }
        return Integer.parseInt(this.value);
    }

}
