/*
 * Walks a FeatureList front to back, yielding each item's label rather than the item itself.
 */
package app.kml.feature;

import java.util.function.Consumer;

import java.util.Iterator;

public class FeatureIterator implements Iterator {
    public int index;
    public FeatureList source;

    public FeatureIterator(FeatureList sourceList) {
        this.source = sourceList;
        // Starts at -1 so the first next() advances to item 0.
        this.index = -1;
    }

    @Override
    public void forEachRemaining(Consumer action) {
        while (hasNext()) action.accept(next());
    }

    @Override
    public boolean hasNext() {
        return this.index < (this.source.size() - 1);
    }

    @Override
    public Object next() {
        // Past the last item, next() returns null instead of throwing.
        if (!hasNext()) {
            return null;
        }
        this.index++;
        FeatureList sourceList = this.source;
        return sourceList.getItem(this.index).getLabel();
    }

    @Override
    public void remove() {
        // unsupported
    }
}
