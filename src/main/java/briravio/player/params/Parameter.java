package briravio.player.params;

import java.util.Map;

/**
 * Defines the API of a Parameter.
 */
public interface Parameter {

    /**
     * Gets the name of this parameter.
     *
     * @return The name.
     */
    public String getName();

    /**
     * Creates a copy of this parameter.
     *
     * @return The copy.
     */
    public Parameter copy();
    
    /**
     * Takes the matching values from the Map given, and assigns them to the parameter.
     *  
     * @param parameterMap Name/value pairs
     * @return true only if all the values were correct.
     */
    public boolean matches(Map parameterMap);
    
    /**
     * Tries to set the value given as the current value of the parameter.
     * 
     * @param value The new value
     * @return True if the value was accepted, false otherwise.
     */
    public boolean setValue(String value);

}
