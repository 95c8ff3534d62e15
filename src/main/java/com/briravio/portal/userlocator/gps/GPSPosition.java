package com.briravio.portal.userlocator.gps;

import com.briravio.portal.userlocator.IPosition;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Structure to handle a GPS position.
 */
public class GPSPosition implements IPosition
{
    /* raw timestamps sent by the GPS device*/
    public String rawTimeStamp;
    public String dateStamp;
    /** X coordinate of the position*/
    public float x;
    /** Y coordinate of the position*/
    public float y;
    /** Z coordinate of the position*/
    public float z;
    /** Horizontal accuracy of the position */
    public float hdop;

    /**
     * Shared by every toString call; pattern letter z appends the formatter's own zone name, not
     * necessarily GMT.
     */
    public static SimpleDateFormat _formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    public static Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    public GPSPosition()
    {
        rawTimeStamp = null;
    }

    /**
     * Creates a new IPosition object with the current system time
     * as time stamp.
     */
    public GPSPosition(float _x, float _y)
    {
        x = _x;
        y = _y;
        z = 0;
        // NaN marks the accuracy as unknown for positions not reported by a device.
        hdop = Float.NaN;
        //set the date to UTC
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Date d = c.getTime();
        // Formatting in GMT gives the same hhmmss and ddmmyy layout that getDate parses from
        // device stamps.
        SimpleDateFormat hf = new SimpleDateFormat("HHmmss");
        hf.setTimeZone(c.getTimeZone());
        rawTimeStamp = hf.format(d);
        SimpleDateFormat df = new SimpleDateFormat("ddMMyy");
        df.setTimeZone(c.getTimeZone());
        dateStamp = df.format(d);
    }

    /**
     * Reads two ASCII digits with no validation, e.g. "093015" gives 9; strings shorter than the
     * index read throw.
     */
    public static final int parseInt0to2(String timestamp)
    {
        return ((int)timestamp.charAt(0)-'0')*10 + ((int)timestamp.charAt(1)-'0');
    }

    public static final int parseInt2to4(String timestamp)
    {
        return ((int)timestamp.charAt(2)-'0')*10 + ((int)timestamp.charAt(3)-'0');
    }

    public static final int parseInt4to6(String timestamp)
    {
        return ((int)timestamp.charAt(4)-'0')*10 + ((int)timestamp.charAt(5)-'0');
    }


    /**
     * Updates the timestamp and coordinate values of the position.
     * @param _x    the new X value of the position.
     * @param _y    the new Y value of the position.
     * @param _rawTimeStamp The new time stamp of the position.
     */
    public final void set(float _x, float _y, float _z,
                             String _rawTimeStamp, float _hdop)
    {
        x = _x;
        y = _y;
        z = _z;
        // dateStamp is left unchanged, so it must still match the new time.
        rawTimeStamp = _rawTimeStamp;
        hdop = _hdop;
    }

    /**
     * Gets the X value of the position.
     * @return  The X value of the position in the current coordinate system.
     */
    @Override
    public float getCenterX()
    {
        return x;
    }

    /**
     * Gets the Y value of the position.
     * @return  The Y value of the position in the current coordinate system.
     */
    @Override
    public float getCenterY()
    {
        return y;
    }

    /**
     * Gets the time stamp of the position.
     * @return  The time stamp of this position, read as GMT.
     */
    public Date getDate()
    {
        int hour = parseInt0to2(rawTimeStamp);
        int mins = parseInt2to4(rawTimeStamp);
        int secs = parseInt4to6(rawTimeStamp);
        int day = parseInt0to2(dateStamp);
        int month = parseInt2to4(dateStamp);
        // Two-digit year is taken as 20yy, so "150623" becomes 15 June 2023.
        int year = parseInt4to6(dateStamp) + 2000;
        //the utcCalendar is static and we have to make sure it isn't accessed
        //by two threads at the same time
        synchronized (utcCalendar) {
            // clear resets milliseconds and other leftover fields from the previous call before
            // the new values are set.
            utcCalendar.clear();
            // Calendar months are zero-based, hence month-1.
            utcCalendar.set(year,month-1,day,hour,mins,secs);
            return utcCalendar.getTime();
        }
    }

    /**
     * Gets the raw time stamp of the position.
     * @return The raw time stamp of this position.
     */
    public String getRawTimeStamp()
    {
        return rawTimeStamp;
    }

    /**
     * Gets the Z value of the position.
     * @return  The Z value of the position in the current coordinate system.
     */
    @Override
    public float getZ()
    {
        return z;
    }

    /**
     * Returns a string representation of the position.
     * @return  The string representation of the position.
     */
    @Override
    public String toString()
    {
        StringBuffer ps = new StringBuffer(25);
        ps.append("X=\"").append(x).
            append("\" Y=\"").append(y).
            append("\" Z=\"").append(z).
            append("\" date=\"");
        // Only dateStamp is checked; getDate also needs rawTimeStamp to hold at least six digits.
        if (dateStamp != null && dateStamp.length() == 6) {
                ps.append(_formatter.format(getDate()));
        }

        ps.append("\" hdop=\"").append(hdop).append("\"");
        return ps.toString();
    }
}
