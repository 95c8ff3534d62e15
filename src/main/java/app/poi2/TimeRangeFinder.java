/*
 * Turns a Recurrence into concrete intervals around a given date. Each lookup first clamps the
 * date to the recurrence's span. It then runs a fresh RangeSearch visitor over the recurrence to
 * get a date adjuster for its kind, with the visited range applied. It asks that adjuster for the
 * previous or next occurrence and wraps it in a TimeRange of the recurrence's duration. A null
 * date, or no occurrence found, yields null.
 */
package app.poi2;

import app.schedule.DateAdjuster;
import app.schedule.Recurrence;
import app.schedule.RecurrenceVisitor;
import app.schedule.WeekdaySet;
import app.core.schedule.impl.recurrence.Recurrences;
import app.push.IntervalFactory;
import app.push.TimeInterval;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * {@link IntervalFactory} implementation for {@link Recurrence} instances.
 *
 */
public class TimeRangeFinder implements IntervalFactory
{

    /** Contains the Recurrence implementation. */
    public final Recurrence source;

    public TimeRangeFinder(final Recurrence source)
    {
        this.source = source;
    }

    @Override
    public TimeInterval intervalStartingAt(final Date d)
    {
        TimeRange tr = null;

        if (d != null)
        {
            final Calendar cal = new GregorianCalendar();
            cal.setTime(d);

            // Use the span's end when it lies before the given date
            if (source.getSpan() != null && source.getSpan().getEnd() != null && source.getSpan().getEnd().before(d))
                cal.setTime(source.getSpan().getEnd());
            else
                cal.setTime(d);

            // Explore how we should find a previous date
            final RangeSearch search = new RangeSearch();
            // A new visitor per call keeps lookups independent; accept must make a kind visit so
            // that getResult has an adjuster.
            source.accept(search);

            final DateAdjuster result = search.getResult();
            if (result != null)
            {
                // The interval starts at the adjuster's previous date relative to the clamped
                // time, not at d itself; a d after the span's end is first moved back to that end.
                final Date prevDate = result.previousDate(cal.getTime());

                if (prevDate != null)
                    tr = new TimeRange(prevDate, source.getDuration());
            }
        }

        return tr;
    }

    /**
     * Collects what the recurrence reports about itself: a kind visit sets the adjuster and
     * visitRange stores the bounds; if several kind visits are made, the last one wins.
     */
    public class RangeSearch implements RecurrenceVisitor
    {
        public DateAdjuster m_result;

        public Date m_start;

        public Date m_end;

        @Override
        public void visitMonthly(final Calendar cal, final int nDays)
        {
            m_result = new Recurrences.Monthly(cal, nDays);
        }

        @Override
        public void visitMonthlyByWeekday(final Calendar cal, final int sel)
        {
            m_result = new Recurrences.MonthlyByWeekday(cal, sel);
        }

        @Override
        public void visitDaily(final Calendar cal, final int nDays)
        {
            m_result = new Recurrences.Daily(cal, nDays);
        }

        @Override
        public void visitWeekly(final Calendar cal, final int nWeeks,
                final WeekdaySet sel)
        {
            m_result = new Recurrences.Weekly(cal, nWeeks, sel);
        }

        @Override
        public void visitRange(final Date end, final Date start)
        {
            // The bounds are held until getResult because the adjuster may not exist yet when the
            // range is visited.
            m_end = end;
            m_start = start;
        }

        @Override
        public void visitDuration(final boolean all_day, final long iDuration)
        {
            // Duration Is not relevant in calculating the next/previous time
            // points.
        }

        @Override
        public void visitOnce(final Calendar cal)
        {
            m_result = new Recurrences.Once(cal);
        }

        @Override
        public void visitYearly(final Calendar cal, final int nMonths)
        {
            m_result = new Recurrences.Yearly(cal, nMonths);
        }

        public DateAdjuster getResult()
        {
            // Applies the stored range, end first as visitRange received it; a kind visit must
            // already have set m_result.
            m_result.setRange(m_end, m_start);
            return m_result;
        }

    }

    /**
     * Returns the interval of the next occurrence of the Recurrence.
     */
    @Override
    public TimeInterval intervalEndingAt(final Date date) {

        TimeRange tr = null;

        if(date != null) {

            final Calendar cal = new GregorianCalendar();
            cal.setTime(date);

            // Use the span's start when it lies after the given date
            if(source.getSpan() != null && source.getSpan().getStart() != null &&
               source.getSpan().getStart().after(date)) {
                // A date before the span's start is moved up to that start, so the next occurrence
                // is sought from within the span.
                cal.setTime(source.getSpan().getStart());
            } else {
                cal.setTime(date);
            }

            // Explore how we should find a next date
            final RangeSearch search = new RangeSearch();
            source.accept(search);

            final DateAdjuster result = search.getResult();
            if(result != null) {
                // The interval starts at the next occurrence found from the clamped time.
                final Date nextDate = result.nextDate(cal.getTime());
                if(nextDate != null)
                    tr = new TimeRange(nextDate, source.getDuration());
            }
        }

        return tr;
    }
}
