package app.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * Class Recurrence is a repeated period: a first occurrence, a pattern that repeats it, the length of each
 * occurrence and the range (span) the occurrences are limited to.
 */
public class Recurrence
{
    public static final int ONCE = 0;
    public static final int DAILY = 1;
    public static final int WEEKLY = 2;
    public static final int MONTHLY = 3;
    public static final int MONTHLY_BY_WEEKDAY = 4;
    public static final int YEARLY = 5;

    public final int frequency;
    public final Calendar start;
    public final int interval;
    public final WeekdaySet days;
    public final long duration;
    public final boolean allDay;
    public final Span span;

    /**
     * @param days the weekdays of a weekly recurrence; null for the start's weekday
     * @param until the end of the span; null for none
     */
    public Recurrence(int frequency, Calendar start, int interval, WeekdaySet days, long duration, boolean allDay,
                      Date until)
    {
        this.frequency = frequency;
        this.start = start;
        this.interval = interval;
        this.days = days;
        this.duration = duration;
        this.allDay = allDay;
        this.span = new Span(start.getTime(), until);
    }

    public Span getSpan()
    {
        return span;
    }

    public long getDuration()
    {
        return duration;
    }

    public void accept(RecurrenceVisitor visitor)
    {
        visitor.visitRange(span.getEnd(), span.getStart());
        visitor.visitDuration(allDay, duration);
        Calendar cal = (Calendar) start.clone();
        switch (frequency) {
        case DAILY:
            visitor.visitDaily(cal, interval);
            break;
        case WEEKLY:
            visitor.visitWeekly(cal, interval, days);
            break;
        case MONTHLY:
            visitor.visitMonthly(cal, interval);
            break;
        case MONTHLY_BY_WEEKDAY:
            visitor.visitMonthlyByWeekday(cal, interval);
            break;
        case YEARLY:
            visitor.visitYearly(cal, interval);
            break;
        default:
            visitor.visitOnce(cal);
        }
    }

    /**
     * Class Recurrence.Span is the range of a recurrence; its end may be null.
     */
    public static class Span
    {
        public final Date start;
        public final Date end;

        public Span(Date start, Date end)
        {
            this.start = start;
            this.end = end;
        }

        public Date getStart()
        {
            return start;
        }

        public Date getEnd()
        {
            return end;
        }
    }
}
