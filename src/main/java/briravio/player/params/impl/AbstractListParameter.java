package briravio.player.params.impl;

import briravio.player.params.Parameter;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An abstract parameter class that represents a "::"-separated list of values.
 */
public abstract class AbstractListParameter extends BaseParameter implements Parameter {

    public Vector values;


    /**
     * Creates a new AbstractListParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public AbstractListParameter(String name, boolean optional) {
        this.name = name;
        this.optional = optional;
        values = new Vector();
    }


    /**
     * Creates a new AbstractListParameter with the values of an existing list.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public AbstractListParameter(String name,
                                 boolean optional, List values) {
        this.name = name;
        this.optional = optional;
        if (values instanceof Vector) {
            this.values = (Vector) values;
        } else {
            this.values = new Vector(values);
        }
    }

    /**
     * Means to ensure that a potentially incorrect subsring is still
     * a valid component of an acceptable list.
     *
     * @param tmp
     * @return The normalized string.
     */
    public String normalize(String tmp) {
        return tmp;
    }

    public boolean setValue(String value) {
        return false;
    }

    public String getValueAt(int index) {
        if (index >= 0 && index < values.size()) {
            return (String) values.get(index);
        }
        return null;
    }

    public int size() {
        return values.size();
    }

    public boolean matches(Map parameterMap) {
        String value = (String) parameterMap.get(this.name);
        if (value != null) {
            values.clear();
            int last = 0;
            int curr = value.indexOf("::");
            if (curr == -1) {
                String ins = normalize(value);
                values.add(ins);
                return true;
            }
            while (curr != -1) {
                String ins = normalize(value.substring(last, curr));
                values.add(ins);
                last = curr + 2;
                if (last >= value.length()) {
                    break;
                }
                curr = value.indexOf("::", last);
                if (curr == -1) {
                    ins = normalize(value.substring(last));
                    values.add(ins);
                }
            }
            return true;
        }
        return false;
    }


}
