/*
 * Converts a Date into a GregorianCalendar set to the default time zone and locale.
 */
package app.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtil
{
    public static Calendar toCalendar(Date date)
    {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        return c;
    }
}
