package app.core.schedule.impl.recurrence;

import app.schedule.DateAdjuster;
import app.schedule.WeekdaySet;

import java.util.Calendar;
import java.util.Date;

/**
 * Class Recurrences holds the {@link DateAdjuster}s of the recurrence patterns. An occurrence starts at the time of
 * day of the first occurrence, on the days the pattern selects, never before the first occurrence nor outside the
 * range.
 */
public final class Recurrences
{
    public static final long DAY = 24L * 60 * 60 * 1000;

    public Recurrences()
    {
    }

    /**
     * Class Recurrences.Pattern walks day by day from a date to the nearest day the pattern selects.
     */
    public abstract static class Pattern implements DateAdjuster
    {
        public final Calendar first;
        public final int interval;
        public Date rangeStart;
        public Date rangeEnd;

        public Pattern(Calendar first, int interval)
        {
            this.first = first;
            this.interval = interval;
        }

        /** Tells whether the pattern selects the day of the calendar. */
        public abstract boolean onDay(Calendar day);

        @Override
        public void setRange(Date end, Date start)
        {
            this.rangeEnd = end;
            this.rangeStart = start;
        }

        /** The longest walk: no pattern skips more days (a 29 February every 4 intervals of years). */
        public int limit()
        {
            return 366 * 4 * interval + 7;
        }

        public Date lowest()
        {
            return (rangeStart != null && rangeStart.after(first.getTime())) ? rangeStart : first.getTime();
        }

        /** Returns the date's day at the first occurrence's time of day. */
        public Calendar at(Date date)
        {
            Calendar cal = (Calendar) first.clone();
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, first.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, first.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, first.get(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, first.get(Calendar.MILLISECOND));
            return cal;
        }

        @Override
        public Date nextDate(Date date)
        {
            Date low = lowest();
            if (date.before(low)) {
                date = low;
            }
            Calendar cal = at(date);
            if (cal.getTime().before(date)) {
                cal.add(Calendar.DATE, 1);
            }
            for (int i = limit(); i > 0; i--, cal.add(Calendar.DATE, 1)) {
                if (rangeEnd != null && cal.getTime().after(rangeEnd)) {
                    return null;
                }
                if (onDay(cal)) {
                    return cal.getTime();
                }
            }
            return null;
        }

        @Override
        public Date previousDate(Date date)
        {
            if (rangeEnd != null && rangeEnd.before(date)) {
                date = rangeEnd;
            }
            Date low = lowest();
            Calendar cal = at(date);
            if (cal.getTime().after(date)) {
                cal.add(Calendar.DATE, -1);
            }
            for (int i = limit(); i > 0; i--, cal.add(Calendar.DATE, -1)) {
                if (cal.getTime().before(low)) {
                    return null;
                }
                if (onDay(cal)) {
                    return cal.getTime();
                }
            }
            return null;
        }

        /** Days since 1970-01-01 in the calendar's time zone. */
        public static long epochDay(Calendar cal)
        {
            long local = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            return Math.floorDiv(local, DAY);
        }

        public static int monthIndex(Calendar cal)
        {
            return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
        }
    }

    public static class Once extends Pattern
    {
        public Once(Calendar first)
        {
            super(first, 1);
        }

        @Override
        public boolean onDay(Calendar day)
        {
            return epochDay(day) == epochDay(first);
        }

        @Override
        public Date nextDate(Date date)
        {
            Date d = lowest();
            return (d.before(date) || (rangeEnd != null && d.after(rangeEnd))) ? null : d;
        }

        @Override
        public Date previousDate(Date date)
        {
            Date d = lowest();
            return (d.after(date) || (rangeEnd != null && d.after(rangeEnd))) ? null : d;
        }
    }

    public static class Daily extends Pattern
    {
        public Daily(Calendar first, int nDays)
        {
            super(first, nDays);
        }

        @Override
        public boolean onDay(Calendar day)
        {
            return (epochDay(day) - epochDay(first)) % interval == 0;
        }
    }

    public static class Weekly extends Pattern
    {
        public final WeekdaySet days;

        /**
         * @param days the selected weekdays; null or empty for the first occurrence's weekday
         */
        public Weekly(Calendar first, int nWeeks, WeekdaySet days)
        {
            super(first, nWeeks);
            this.days = days;
        }

        /** Index of the week of the day, weeks starting on the calendar's first day of the week. */
        public static long weekIndex(Calendar cal)
        {
            int back = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
            return Math.floorDiv(epochDay(cal) - back, 7);
        }

        @Override
        public boolean onDay(Calendar day)
        {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            boolean selected = (days == null || days.isEmpty())
                    ? weekday == first.get(Calendar.DAY_OF_WEEK) : days.contains(weekday);
            return selected && (weekIndex(day) - weekIndex(first)) % interval == 0;
        }
    }

    public static class Monthly extends Pattern
    {
        public Monthly(Calendar first, int nMonths)
        {
            super(first, nMonths);
        }

        @Override
        public boolean onDay(Calendar day)
        {
            return day.get(Calendar.DAY_OF_MONTH) == first.get(Calendar.DAY_OF_MONTH)
                    && (monthIndex(day) - monthIndex(first)) % interval == 0;
        }
    }

    public static class MonthlyByWeekday extends Pattern
    {
        public MonthlyByWeekday(Calendar first, int nMonths)
        {
            super(first, nMonths);
        }

        @Override
        public boolean onDay(Calendar day)
        {
            return day.get(Calendar.DAY_OF_WEEK) == first.get(Calendar.DAY_OF_WEEK)
                    && day.get(Calendar.DAY_OF_WEEK_IN_MONTH) == first.get(Calendar.DAY_OF_WEEK_IN_MONTH)
                    && (monthIndex(day) - monthIndex(first)) % interval == 0;
        }
    }

    public static class Yearly extends Pattern
    {
        public Yearly(Calendar first, int nYears)
        {
            super(first, nYears);
        }

        @Override
        public boolean onDay(Calendar day)
        {
            return day.get(Calendar.DAY_OF_MONTH) == first.get(Calendar.DAY_OF_MONTH)
                    && day.get(Calendar.MONTH) == first.get(Calendar.MONTH)
                    && (day.get(Calendar.YEAR) - first.get(Calendar.YEAR)) % interval == 0;
        }
    }
}
