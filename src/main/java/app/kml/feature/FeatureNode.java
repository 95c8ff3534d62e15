/*
 * Recursive id lookup over a feature's subtree that skips features keyed "category" and returns
 * the first match or null.
 */
package app.kml.feature;

public abstract class FeatureNode implements Feature {
    public FeatureNode() {
    }

    @Override
    public Feature findFeature(
            int featureId,
            boolean exhaustive) {
        Object found = null;

        // A node checks itself first, so calling this on the target returns it without looking at
        // any children.
        if (this.getId() == featureId && !"category".equals(this.getKey())) {
            found = this;
        } else {
            int childCount = this.getChildCount();
            Feature an_object;

            int index;
            for (index = 0; index < childCount; index++) {
                an_object = this.getChild(index);
                if (an_object.getId() == featureId && !"category".equals(an_object.getKey())) {
                    found = an_object;
                    break;
                }

                // Exhaustive search goes depth-first: child A's whole subtree is searched before
                // sibling B. If a grandchild under A and B itself both match, the grandchild is
                // returned.
                if (exhaustive) {
                    an_object = an_object.findFeature(featureId, true);
                    if (an_object != null) {
                        found = an_object;
                        break;
                    }
                }
            }

            // Non-exhaustive search descends only after all direct children were checked
            if (found == null && !exhaustive) {
                for (index = 0; index < childCount; index++) {
                    an_object = this.getChild(index).findFeature(featureId, false);
                    if (an_object != null) {
                        found = an_object;
                        break;
                    }
                }
            }
        }

        return (Feature) found;
    }
}
