package app.schedule;

import java.util.Calendar;

/**
 * Class WeekdaySet is a set of days of the week ({@link Calendar#SUNDAY} ... {@link Calendar#SATURDAY}).
 */
public class WeekdaySet
{
    /** The two-letter names in the order of the Calendar constants. */
    public static final String[] NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public int days;

    /**
     * Reads a comma-separated list of two-letter day names ("MO,WE").
     */
    public WeekdaySet(String list)
    {
        String[] parts = list.split(",");
        for (int i = 0; i < parts.length; i++) {
            String day = parts[i].trim().toUpperCase();
            for (int d = 0; d < NAMES.length; d++) {
                if (NAMES[d].equals(day)) {
                    days |= 1 << (d + Calendar.SUNDAY);
                }
            }
        }
    }

    public boolean contains(int dayOfWeek)
    {
        return (days & (1 << dayOfWeek)) != 0;
    }

    public boolean isEmpty()
    {
        return days == 0;
    }
}
