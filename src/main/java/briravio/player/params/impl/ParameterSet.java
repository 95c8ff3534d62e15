package briravio.player.params.impl;

import briravio.player.params.Parameter;
import briravio.player.params.SizeParameter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The implemented ParameterSet for this package, which is a set of real
 * Parameter objects.
 */
public class ParameterSet implements briravio.player.params.ParameterSet {


    /**
     * The name of the parameter set.
     */
    public String name;

    /**
     * The actual parameters.
     */
    public Vector parameters;


    /**
     * Creates a new empty ParameterSet.
     */
    public ParameterSet() {
        parameters = new Vector();
    }


    /**
     * Creates a deep copy of an existing ParameterSet.
     */
    public ParameterSet(ParameterSet other) {
        this.name = other.name;
        parameters = new Vector();
        Parameter param;
        for (Iterator it = other.parameterIterator(); it.hasNext();) {
            param = (Parameter)it.next();
            addParameter(param.copy());
        }
    }

    /**
     * Gets the name of this parameter set.
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }




    /**
     * Evaluates the parameter set to see if the given parameters
     * are allowed.
     *
     * @param parameters Name/value pairs
     * @return True if the parameters are allowed, false otherwise.
     */
    public boolean matches(String parameters) {
        if (parameters == null) {
            return false;
        }
        Map values = new HashMap();
        StringTokenizer st = new StringTokenizer(parameters, "&");
        StringTokenizer ctst;
        String next;
        while (st.hasMoreTokens()) {
            next = st.nextToken();
            ctst = new StringTokenizer(next, "=");
            values.put(ctst.nextToken(), ctst.hasMoreTokens() ? ctst.nextToken() : "");
        }
        boolean valid = true;
        for (Iterator it = parameterIterator(); it.hasNext();) {
            if (!((Parameter)it.next()).matches(values)) {
                valid = false;
            }
        }
        return valid;
    }



    /**
     * Creates a deep copy of this parameter set.
     *
     * @return The copy.
     */
    public briravio.player.params.ParameterSet copy() {
        return new ParameterSet(this);
    }

    /**
     * Gets the parameter at the specified index.
     *
     * @param index The index.
     * @return The parameter at that index.
     */
    public Parameter getParameter(int index) {
        if (index < 0 || index >= parameters.size()) {
            return null;
        }
        return (Parameter)parameters.get(index);
    }

    /**
     * Gets the parameter with the given name.
     *
     * @param name The parameter name.
     * @return The parameter, or null if it doesn't exist.
     */
    public Parameter findParameter(String name) {
        Parameter param;
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            param = (Parameter)it.next();
            if (param.getName().equalsIgnoreCase(name)) {
                return param;
            }
        }
        return null;
    }

    /**
     * Adds the given parameter to this set. If a parameter with the same name
     * as the given one already exists in the set, no action is taken.
     *
     * @param aParam The parameter to add.
     * @return True if the parameter is added, false otherwise.
     */
    public boolean addParameter(Parameter aParam) {
        Parameter param;
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            param = (Parameter)it.next();
            if (param.getName().equalsIgnoreCase(aParam.getName())) {
                return false;
            }
        }
        return parameters.add(aParam);
    }

    /**
     * Gets the number of parameters in the set.
     *
     * @return The number of parameters in the set.
     */
    public int size() {
        return parameters.size();
    }

    public Iterator parameterIterator() {
        return parameters.iterator();
    }


    public int[] getWidthAndHeight() {
        SizeParameter param = (SizeParameter)findParameter("WidthAndHeight");
        if (param != null) {
            return new int[] {param.getWidth(), param.getHeight()};
        } else {
            Iterator it = parameterIterator();
            Parameter parameter;
            while (it.hasNext()) {
                parameter = (Parameter)it.next();
                if (parameter instanceof SizeParameter) {
                    SizeParameter ps = (SizeParameter)parameter;
                    return new int[] {ps.getWidth(), ps.getHeight()};
                }
            }
            return null;
        }
    }

}
