/*
 * Fixed time interval built from a start date and a duration in milliseconds, with the end
 * computed once at construction; it checks coverage with a tolerance and orders intervals by
 * start.
 */
package app.poi2;

import app.push.TimeInterval;

import java.util.Date;

public class TimeRange
implements TimeInterval {
	
	public final Date start;
	
	public final Date end;
	
	public final long duration;

	public TimeRange(Date start, long duration) {
		this.start = start;
		this.duration = duration;
		// start must be non-null; start at 1000 ms with duration 500 gives end 1500.
		this.end = new Date(this.start.getTime() + duration);
	}

	@Override
	public boolean covers(long l, long tsLenience) {
		// Both bounds widen by tsLenience and are inclusive: for 1000–1500 with lenience 100, 1550
		// is covered and 1601 is not.
		return this.start.getTime() - tsLenience <= l && l <= this.end.getTime() + tsLenience;
	}
	
	@Override
	public boolean precedes(TimeInterval other) {
		// A null other counts as later, so this interval precedes it; follows treats null the
		// opposite way.
		if (other == null) {
			return true;
		}
		return this.getStart().before(other.getStart());
	}
	
	@Override
	public Date getStart() {
		return this.start;
	}

	@Override
	public boolean follows(TimeInterval prevNext) {
		if (prevNext == null) {
			return false;
		}
		return this.getStart().after(prevNext.getStart());
	}
	
	@Override
	public Date getEnd() {
		return this.end;
	}
}
