package briravio.player.params.impl;

import briravio.player.params.Parameter;
import java.util.List;
import java.util.Vector;

/**
 * A concrete list parameter that stores its values unchanged.
 */
public class PlainListParameter extends AbstractListParameter {

    /**
     * Creates a new PlainListParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public PlainListParameter(String name, boolean optional) {
        super(name, optional);
    }


    /**
     * Creates a new PlainListParameter with the values of an existing list.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public PlainListParameter(String name,
                              boolean optional, List values) {
        super(name, optional, values);
    }


    /**
     * Creates a copy of this parameter.
     *
     * @return The copy.
     */
    public Parameter copy() {
        return new PlainListParameter(name, optional, new Vector(values));
    }



}
