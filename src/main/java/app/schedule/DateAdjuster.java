package app.schedule;

import java.util.Date;

/**
 * Interface DateAdjuster finds the occurrences of a recurrence around a date.
 */
public interface DateAdjuster
{
    /** Returns the first occurrence at or after the date, or null when there is none. */
    public Date nextDate(Date date);

    /** Returns the last occurrence at or before the date, or null when there is none. */
    public Date previousDate(Date date);

    /** Limits the occurrences to the range; a null bound leaves that side open. */
    public void setRange(Date end, Date start);
}
