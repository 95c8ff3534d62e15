package app.kml.feature;

import j$.util.Iterator$_CC;
import j$.util.function.Consumer;

import java.util.Iterator;

public class FeatureIterator implements Iterator, j$.util.Iterator {
    public int index;
    public FeatureList source;

    public FeatureIterator(FeatureList sourceList) {
        this.source = sourceList;
        this.index = -1;
    }

    @Override
    public void forEachRemaining(Consumer action) {
        Iterator$_CC.$default$forEachRemaining(this, action);
    }

    @Override
    public boolean hasNext() {
        return this.index < (this.source.size() - 1);
    }

    @Override
    public Object next() {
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
