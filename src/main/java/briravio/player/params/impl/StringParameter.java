package briravio.player.params.impl;

import briravio.player.params.Parameter;

/**
 * The Parameter subtype that represents a string value.
 */
public class StringParameter extends BaseParameter {

    public String value;


    /**
     * Creates a new StringParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public StringParameter(String name, boolean optional) {
        this.name = name;
        this.optional = optional;
        this.value = null;
    }

    /**
     * Creates a new StringParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     * @param value    The value of the parameter.
     */
    public StringParameter(String name, boolean optional, String value) {
        this.name = name;
        this.optional = optional;
        this.value = value;
    }


    /**
     * Creates a copy of this parameter.
     *
     * @return The copy.
     */
    public Parameter copy() {
        return new StringParameter(name, optional, value);
    }

    /**
     * Validates a new value against this parameter type and stores it
     * when valid.
     *
     * @param newValue An analog to a parameter value.
     * @return True if validated successfully, false otherwise.
     */
    public boolean setValue(String newValue) {
        if (!validate(newValue)) {
            return false;
        }
        this.value = newValue;
        return true;
    }
    
    public boolean validate(String newValue) {
        return optional || (newValue != null && newValue.length() != 0);
    }


}
