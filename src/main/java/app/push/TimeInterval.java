/*
 * Start and end date range that tests timestamp coverage and ordering against other intervals.
 */
package app.push;

import java.util.Date;

public interface TimeInterval {
	boolean covers(long timestamp, long timebounds);

	boolean precedes(TimeInterval left);
	Date getStart();

	boolean follows(TimeInterval left);
	Date getEnd();
}
