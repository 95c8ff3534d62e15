package briravio.player.params.impl;

import briravio.player.params.Parameter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The abstract class for "::"-separated lists whose items are unwrapped
 * and whose empty items are skipped.
 */
public abstract class TrimmedListParameter extends BaseParameter implements Parameter {

    public Vector values;


    /**
     * Creates a new TrimmedListParameter.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public TrimmedListParameter(String name, boolean optional) {
        this.name = name;
        this.optional = optional;
        values = new Vector();
    }


    /**
     * Creates a new TrimmedListParameter with the values of an existing list.
     *
     * @param name     The name of the parameter.
     * @param optional Whether the parameter is optional.
     */
    public TrimmedListParameter(String name,
                                boolean optional, List values) {
        this.name = name;
        this.optional = optional;
        if (values instanceof Vector) {
            this.values = (Vector) values;
        } else {
            this.values = new Vector(values);
        }
    }

    public boolean setValue(String newValue) {
        return false;
    }

    /**
     * Returns a string with a fixed-length prefix (14 characters) and
     * suffix (7 characters) removed.
     */
    public String unwrap(String str) {
        return str == null || str.length() == 0 ? str
                : str.substring(14, str.length() - 7);
    }

    public Iterator iterator() {
        return values.iterator();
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
                String ins = unwrap(value);
                if (ins.length() != 0) {
                    values.add(ins);
                }
                return true;
            }
            while (curr != -1) {
                String ins = unwrap(value.substring(last, curr));
                if (ins.length() != 0) {
                    values.add(ins);
                }
                last = curr + 2;
                if (last >= value.length()) {
                    break;
                }
                curr = value.indexOf("::", last);
                if (curr == -1) {
                    ins = unwrap(value.substring(last));
                    if (ins.length() != 0) {
                        values.add(ins);
                    }
                }
            }
            return true;
        }
        return false;
    }




}
