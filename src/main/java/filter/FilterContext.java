/*
 * Lets a caller choose which columns get filters. populate receives an index predicate, and the
 * nested classes adapt the IntMatcher variants to that predicate by forwarding test to the
 * inherited matches. A row matcher can also be attached through setMatcher.
 */
package filter;

import app.font2.IntMatcher;

public interface FilterContext {

    /**
     * These are shared static instances, so they can be passed to populate repeatedly without
     * allocating.
     */
    public static final EmptyIndexFilter EMPTY = new EmptyIndexFilter();
    public static final BitSetIndexFilter ALL = new BitSetIndexFilter();

    public void setMatcher(RowMatcher matcher);

    /**
     * In DefaultFilterSet, clear=true drops existing entries first; otherwise matching columns are
     * added to the entries already present.
     */
    public void populate(IndexPredicate query, boolean clear);

    public interface IndexPredicate extends IntMatcher {

        public boolean test(int i);
    }

    public static class SingleIndexFilter extends IntMatcher.SingleMatcher implements IndexPredicate {

        public SingleIndexFilter(int i) {
            super(i);
        }

        public boolean test(int column) {
            return matches(column);
        }
    }

    public static class SortedIndexArrayFilter extends IntMatcher.ArrayMatcher implements IndexPredicate {

        public SortedIndexArrayFilter(int[] indices) {
            super(indices);
        }

        public boolean test(int column) {
            return matches(column);
        }
    }

    public static class IndexArrayFilter extends IntMatcher.InvertedMatcher implements IndexPredicate {

        public IndexArrayFilter(int[] indices) {
            super(indices);
        }

        public boolean test(int column) {
            return matches(column);
        }
    }

    public static class EmptyIndexFilter extends IntMatcher.AllMatcher implements IndexPredicate {

        public boolean test(int i) {
            return matches(i);
        }
    }

    public static class BitSetIndexFilter extends IntMatcher.NoneMatcher implements IndexPredicate {

        public boolean test(int i) {
            return matches(i);
        }
    }
}
