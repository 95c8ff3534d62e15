/*
 * Predicate that accepts a row only when both child matchers accept it, treating a null child as
 * absent.
 */
package app.query.composite;

import app.kml.feature.Metadata;
import filter.RowMatcher;

/*
 композитный предикат, условие И
 */
public class AndPredicate implements RowMatcher {

	/* дочерние условия */
	public RowMatcher firstMatcher;
	public RowMatcher secondMatcher;

	public AndPredicate(RowMatcher rm1, RowMatcher rm2) {
		this.firstMatcher = rm1;
		this.secondMatcher = rm2;
	}

	@Override
	public boolean matches(Metadata row) {
		if (firstMatcher == null && secondMatcher == null) {
			return true;
		}
		if (firstMatcher != null && secondMatcher != null) {
			// Same as first && second, so the second matcher is not tried once the first rejects
			// the row.
			return !(!firstMatcher.matches(row) || !secondMatcher.matches(row));
		}
		if (firstMatcher != null) {
			return firstMatcher.matches(row);
		}
		return secondMatcher.matches(row);
	}
}
