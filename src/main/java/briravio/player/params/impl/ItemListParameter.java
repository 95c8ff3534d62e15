package briravio.player.params.impl;

import briravio.player.params.Parameter;
import java.util.List;
import java.util.Vector;

/**
 * The concrete list parameter whose items are unwrapped before being stored.
 */
public class ItemListParameter extends TrimmedListParameter {

    /**
     * Creates a new ItemListParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public ItemListParameter(String name, boolean optional) {
        super(name, optional);
    }

    /**
     * Creates a new ItemListParameter with the values of an existing list.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public ItemListParameter(String name,
                             boolean optional, List values) {
        super(name, optional, values);
    }

    /**
     * Creates a copy of this parameter.
     *
     * @return The copy.
     */
    public Parameter copy() {
        return new ItemListParameter(name, optional, new Vector(values));
    }




}
