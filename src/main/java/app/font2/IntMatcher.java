/*
 * Integer predicates used to pick tables by id: membership in an array, the negation of that
 * membership, always true, always false, or equality with a single value.
 */
package app.font2;

public interface IntMatcher {
	public boolean matches(int i);
	
	public static class ArrayMatcher implements IntMatcher {
		public int[] vals;
		
		public ArrayMatcher(int[] ints) { vals = ints;  }

		@Override
		public boolean matches(int i) {
			// A null array matches nothing, so an InvertedMatcher built from null matches every
			// value.
			if(vals == null)
				return false;
			for(int j=0; j<vals.length; j++)
				if(vals[j] == i)
					return true;
			return false;
		}
	}
	
	public static class InvertedMatcher extends ArrayMatcher {
		public InvertedMatcher(int[] ints) {
			super(ints);
		}

		@Override
		public boolean matches(int i) {
			return !super.matches(i);
		}
	}
	
	public static class AllMatcher implements IntMatcher {

		@Override
		public boolean matches(int i) {
			 return true;
		}
	}
	
	public static class NoneMatcher implements IntMatcher {

		@Override
		public boolean matches(int i) {
			 return false;
		}
	}
	
	public static class SingleMatcher implements IntMatcher {
		public int val;
		
		public SingleMatcher(int i) {
			val = i;
		}

		@Override
		public boolean matches(int i) {
			return i == val;
		}
	}
}
