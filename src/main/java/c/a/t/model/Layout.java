package c.a.t.model;

import app.web.engine.ConfigurationException;
import app.web.engine.Context;

import app.session.SessionListener;

import java.util.List;
import java.util.Vector;

/**
 * Layout model.
 */

public class Layout {

    /** Context Object. */
    public Context context;

    /** Elements. */
    public Vector elements;

    /** Labels. */
    public Vector labels;

    /** Attributes. */
    public Vector attributes;

    /** Groups. */
    public Vector groups;

    /** Extra Elements. */
    public List extras;

    /**
     * Get Attribute.
     *
     * @param index Index of Attribute.
     * @return Attribute value.
     */
    public NameValue getAttribute(final int index) {
        return (NameValue) attributes.get(index);
    }

    /**
     * Get Attributes size.
     *
     * @return Number of Attributes.
     */
    public int getAttributeCount() {
        return attributes.size();
    }

    /**
     * Get Context.
     *
     * @return Context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Get Element.
     *
     * @param index Index of Element.
     * @return Element.
     * @throws ConfigurationException Instantiate Error.
     */
    public final SessionListener getElement(final int index)
            throws ConfigurationException {
        if (index >= 0  &&  index < elements.size()) {
            Object elt = elements.get(index);

            if (elt != null  &&  elt instanceof SessionListener) {
                return (SessionListener) elt;
            } else if (elt != null  &&  elt instanceof ClassName) {
                try {
                    ClassName cName = (ClassName) elt;
                    Class cls = Class.forName(cName.className);
                    return (SessionListener) cls.newInstance();
                } catch (ClassNotFoundException e) {
                    throw new ConfigurationException(e);
                } catch (InstantiationException e) {
                    throw new ConfigurationException(e);
                } catch (IllegalAccessException e) {
                    throw new ConfigurationException(e);
                }
            } else {
                throw new ConfigurationException(((elt == null) ? "" : elt.toString()));
            }
        } else if (extras != null  &&  index < elements.size() + extras.size()) {
                return (SessionListener) extras.get(index - elements.size());
        } else {
            throw new ConfigurationException();
        }
    }

    /**
     * Get Elements Size.
     *
     * @return Elements size.
     */
    public int getElementCount() {
        return elements.size() + ((extras == null) ? 0 : extras.size());
    } 

    /**
     * Get Label.
     *
     * @param index Index of Label.
     * @return Label.
     */
    public Label getLabel(final int index) {
        return (Label) labels.get(index);
    }

    /**
     * Get Label Size.
     *
     * @return Label size.
     */
    public int getLabelCount() {
        return labels.size();
    }

    /**
     * Get Group.
     *
     * @param index Index of Group.
     * @return Group.
     */
    public Group getGroup(final int index) {
        return (Group) groups.get(index);
    }

    /**
     * Load Group Class.
     *
     * @param grp Group.
     * @return Group Class.
     * @throws ConfigurationException Class Load Error.
     */
    public Class loadClass(final Group grp)
            throws ConfigurationException {
        try {
            return Class.forName(grp.className);
        } catch (ClassNotFoundException e) {
            throw new ConfigurationException(e);
        }
    }

    /**
     * Get Group Size.
     *
     * @return Group size.
     */
    public int getGroupCount() {
        return groups.size();
    }

}
