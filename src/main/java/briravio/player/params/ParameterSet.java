package briravio.player.params;

/**
 * The interface for a set of parameters.
 */
public interface ParameterSet {


    /**
     * Gets the name of this parameter set.
     *
     * @return The name.
     */
    public String getName();

    /**
     * Evaluates the parameter set to see if the given parameters
     * are allowed.
     * @param parameters Name/value pairs
     * @return True if the parameters are allowed, false otherwise.
     */
    public boolean matches(String parameters);

    /**
     * Creates a deep copy of this parameter set.
     *
     * @return The copy.
     */
    public ParameterSet copy();

    /**
     * Gets the parameter at the specified index.
     *
     * @param index The index.
     * @return The parameter at that index.
     */
    public Parameter getParameter(int index);

    /**
     * Gets the parameter with the given name.
     *
     * @param name The parameter name.
     * @return The parameter, or null if it doesn't exist.
     */
    public Parameter findParameter(String name);

    /**
     * Adds the given parameter to this set. If a parameter with the same name
     * as the given one already exists in the set, no action is taken.
     *
     * @param aParam The parameter to add.
     * @return True if the parameter is added, false otherwise.
     */
    public boolean addParameter(Parameter aParam);

    /**
     * Gets the number of parameters in the set.
     *
     * @return The number of parameters in the set.
     */
    public int size();


}
