package app.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * Interface RecurrenceVisitor receives the parts of a {@link Recurrence}: its range, its duration and its pattern.
 * Each pattern takes the first occurrence and the number of units between two occurrences.
 */
public interface RecurrenceVisitor
{
    public void visitRange(Date end, Date start);

    public void visitDuration(boolean allDay, long duration);

    public void visitOnce(Calendar start);

    public void visitDaily(Calendar start, int nDays);

    public void visitWeekly(Calendar start, int nWeeks, WeekdaySet days);

    /** On the start's day of the month. */
    public void visitMonthly(Calendar start, int nMonths);

    /** On the start's weekday of the same rank in the month (the 2nd Tuesday, ...). */
    public void visitMonthlyByWeekday(Calendar start, int nMonths);

    public void visitYearly(Calendar start, int nYears);
}
