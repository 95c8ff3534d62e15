/*
 * Keeps a growable list of layer types behind the Provider interface as an array that is replaced
 * on each add or addAll. getEntries hands out that live array, and clear resets it to the shared
 * EMPTY array.
 */
package app.render.style;

import app.broker.Provider;
import app.render.data.LayerType;

/**
 * Class RuleSet holds the layer types that a style resolver is applied to.
 *
 */
public class RuleSet implements Provider {

    /**
     * Shared by every instance that starts empty or is cleared; add and addAll copy into a new
     * array rather than writing into it.
     */
    public static LayerType[] EMPTY = new LayerType[] { };
    public LayerType[] entries;

    public RuleSet()
    {
        this.entries = EMPTY;
    }

    public RuleSet(LayerType template)
    {
        this.entries = new LayerType[] { template };
    }

    public RuleSet(LayerType[] layers)
    {
        if (layers == null) {
            this.entries = EMPTY;
        }
        else {
            this.entries = new LayerType[layers.length];
            System.arraycopy(layers, 0, entries, 0, layers.length);
        }
    }

    public void add(LayerType layer)
    {
        LayerType[] temp = new LayerType[entries.length+1];
        int index = 0;
        for (; index < entries.length; index++) {
            temp[index] = entries[index];
        }
        temp[entries.length] = layer;
        entries = temp;
    }

    public void addAll(LayerType[] layers)
    {
        // Unlike the array constructor, this method needs a non-null layers array; an empty one
        // leaves entries as a same-length copy.
        LayerType[] temp = new LayerType[entries.length+layers.length];
        int added = 0;
        int index = 0;
        for (; index < entries.length; index++) {
            temp[index] = entries[index];
        }
        for (; added < layers.length; added++) {
            temp[entries.length+added] = layers[added];
        }
        entries = temp;
    }

    public LayerType[] getEntries()
    {
        return entries;
    }

    public void clear()
    {
       entries = EMPTY;
    }
}
