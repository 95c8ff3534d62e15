/*
 * Builds TimeInterval values from either a start date or an end date.
 */
package app.push;

import java.util.Date;

public interface IntervalFactory {

	TimeInterval intervalStartingAt(Date start);
	TimeInterval intervalEndingAt(Date end);
}
