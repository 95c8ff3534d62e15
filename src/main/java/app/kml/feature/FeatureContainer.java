/*
 * Searches a document's top-level features, reached through getChildCount and getFeatureAt, for a
 * feature id, and hands deeper levels to each feature's findFeature.
 */
package app.kml.feature;

public abstract class FeatureContainer implements KmlDocument {
    public FeatureContainer() {
    }

    @Override
    public Feature getFeatureById(int i) {
        return this.searchChildren(i, true);
    }

    /**
     * Features keyed "category" never match. Exhaustive mode skips the direct scan because
     * findFeature checks each child itself before its subtree. The first child that yields a hit
     * wins; otherwise the result is null.
     */
    public Feature searchChildren(
            int featureId,
            boolean exhaustive) {

        int childCount = this.getChildCount();
        Feature feature = null;
        Feature child;
        // In non-exhaustive mode the direct children are checked before descending
        if (!exhaustive) {
            for (int index = 0; index < childCount; index++) {
                child = this.getFeatureAt(index);
                if (child.getId() == featureId && !"category".equals(child.getKey())) {
                    feature = child;
                    return feature;
                }
            }
        }

        for (int index = 0; index < childCount; index++) {
            child = this.getFeatureAt(index).findFeature(featureId, exhaustive);
            if (child != null) {
                feature = child;
                break;
            }
        }

        return feature;
    }
}
