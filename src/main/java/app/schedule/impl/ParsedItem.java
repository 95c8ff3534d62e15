package app.schedule.impl;

import app.kml.feature.Feature;
import app.kml.feature.KmlDocument;
import app.kml.geometry.Styled;
import app.schedule.Item;
import app.schedule.Recurrence;
import app.schedule.WeekdaySet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class ParsedItem reads a push page into an {@link Item}. The page's name is the title: "&lt;prefix&gt;-&lt;page id&gt;"
 * (push-7-eglise), as the push file is named, since the finder's keyword filter and the trigger both strip the prefix
 * to the id of the page that a route lists and that is opened. Its footprint is the zone, in the units of the
 * location feed's positions (projected metres). Its topics give the rest, by key:
 * <ul>
 * <li>"count": the maximal push count;</li>
 * <li>"condition" (any number): the name of a page that must have been pushed before;</li>
 * <li>"recurrence" (any number): a period in the iCalendar manner, e.g.
 * <code>DTSTART=20240101T100000;DURATION=PT2H;FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,WE;UNTIL=20241231T235959</code>.
 * FREQ is DAILY, WEEKLY, MONTHLY (with BYDAY: on the start's weekday of the same rank) or YEARLY; without it the
 * period happens once. A DTSTART with no time makes a whole-day period.</li>
 * </ul>
 */
public class ParsedItem implements Item
{
    public static final Pattern DURATION = Pattern.compile("P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");
    public static final long[] DURATION_UNITS = {7L * 86400000, 86400000, 3600000, 60000, 1000};

    public String title;
    public int priority;
    public String[] tags;
    public Styled geometry;
    public List recurrences = new ArrayList();

    public ParsedItem(KmlDocument page)
    {
        this.title = page.getMetadata().getName();
        this.geometry = page.getRootGeometry();
        List conditions = new ArrayList();
        for (int i = 0; i < page.getChildCount(); i++) {
            Feature topic = page.getFeatureAt(i);
            if ("count".equals(topic.getKey())) {
                priority = Integer.parseInt(topic.getText().trim());
            } else if ("condition".equals(topic.getKey())) {
                conditions.add(topic.getText().trim());
            } else if ("recurrence".equals(topic.getKey())) {
                recurrences.add(parseRecurrence(topic.getText()));
            }
        }
        this.tags = (String[]) conditions.toArray(new String[conditions.size()]);
    }

    /**
     * Reads a recurrence rule, as described above.
     */
    public static Recurrence parseRecurrence(String rule)
    {
        String start = null, until = null, duration = null, byDay = null;
        String freq = "ONCE";
        int interval = 1;
        String[] parts = rule.trim().split(";");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            String name = parts[i].substring(0, eq).trim().toUpperCase();
            String value = parts[i].substring(eq + 1).trim();
            if ("DTSTART".equals(name)) {
                start = value;
            } else if ("UNTIL".equals(name)) {
                until = value;
            } else if ("DURATION".equals(name)) {
                duration = value;
            } else if ("FREQ".equals(name)) {
                freq = value.toUpperCase();
            } else if ("INTERVAL".equals(name)) {
                interval = Integer.parseInt(value);
            } else if ("BYDAY".equals(name)) {
                byDay = value;
            }
        }
        if (start == null) {
            throw new IllegalArgumentException("recurrence without DTSTART: " + rule);
        }
        boolean allDay = start.indexOf('T') < 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(parseDate(start));
        long length = (duration != null) ? parseDuration(duration) : (allDay ? DURATION_UNITS[1] : 0);

        int frequency;
        WeekdaySet days = null;
        if ("DAILY".equals(freq)) {
            frequency = Recurrence.DAILY;
        } else if ("WEEKLY".equals(freq)) {
            frequency = Recurrence.WEEKLY;
            days = (byDay != null) ? new WeekdaySet(byDay) : null;
        } else if ("MONTHLY".equals(freq)) {
            frequency = (byDay != null) ? Recurrence.MONTHLY_BY_WEEKDAY : Recurrence.MONTHLY;
        } else if ("YEARLY".equals(freq)) {
            frequency = Recurrence.YEARLY;
        } else if ("ONCE".equals(freq)) {
            frequency = Recurrence.ONCE;
        } else {
            throw new IllegalArgumentException("unknown recurrence frequency: " + freq);
        }
        return new Recurrence(frequency, cal, interval, days, length, allDay, (until != null) ? parseDate(until) : null);
    }

    /**
     * Reads a local date, "yyyyMMdd" or "yyyyMMdd'T'HHmmss".
     */
    public static Date parseDate(String text)
    {
        String format = (text.indexOf('T') < 0) ? "yyyyMMdd" : "yyyyMMdd'T'HHmmss";
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException ex) {
            throw new IllegalArgumentException("bad recurrence date: " + text);
        }
    }

    /**
     * Reads a duration in the iCalendar form (P1D, PT1H30M, ...) into milliseconds.
     */
    public static long parseDuration(String text)
    {
        Matcher m = DURATION.matcher(text.toUpperCase());
        if (!m.matches()) {
            throw new IllegalArgumentException("bad recurrence duration: " + text);
        }
        long length = 0;
        for (int i = 0; i < DURATION_UNITS.length; i++) {
            if (m.group(i + 1) != null) {
                length += Long.parseLong(m.group(i + 1)) * DURATION_UNITS[i];
            }
        }
        return length;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public int getPriority()
    {
        return priority;
    }

    @Override
    public String[] getTags()
    {
        return tags;
    }

    @Override
    public Styled getGeometry()
    {
        return geometry;
    }

    @Override
    public List getRecurrences()
    {
        return recurrences;
    }
}
