package app.poi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.push.TimeInterval;
import app.schedule.impl.ParsedItem;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;

public class TimeRangeFinderTest {

    static CompositeTimeRangeFinder finder(String rule) {
        return new CompositeTimeRangeFinder(Collections.singletonList(ParsedItem.parseRecurrence(rule)));
    }

    static boolean isOpen(CompositeTimeRangeFinder finder, String at) {
        Date d = ParsedItem.parseDate(at);
        TimeInterval current = finder.intervalStartingAt(d);
        return current != null && current.covers(d.getTime(), 0);
    }

    @Test
    public void weeklyRecurrenceIsOpenOnItsDayAndClosedOnAnother() {
        // 2024-01-01 is a Monday; open on Wednesdays from 9:00 to 17:00
        CompositeTimeRangeFinder wednesdays = finder("DTSTART=20240101T090000;DURATION=PT8H;FREQ=WEEKLY;BYDAY=WE");
        assertTrue(isOpen(wednesdays, "20240313T100000"));
        assertFalse(isOpen(wednesdays, "20240313T080000"));
        assertFalse(isOpen(wednesdays, "20240314T100000"));
        assertEquals(ParsedItem.parseDate("20240320T090000"),
                wednesdays.intervalEndingAt(ParsedItem.parseDate("20240314T100000")).getStart());
    }

    @Test
    public void aSeriesWithAnEndIsOpenWhileItRunsAndClosedAfter() {
        CompositeTimeRangeFinder daily = finder("DTSTART=20240101T090000;DURATION=PT1H;FREQ=DAILY;UNTIL=20240601T000000");
        assertTrue(isOpen(daily, "20240313T093000"));
        assertFalse(isOpen(daily, "20240613T093000"));
        assertNull(daily.intervalEndingAt(ParsedItem.parseDate("20240613T093000")));
    }

    @Test
    public void everyOtherWeekSkipsTheWeekBetween() {
        CompositeTimeRangeFinder fortnightly = finder("DTSTART=20240101T090000;DURATION=PT1H;FREQ=WEEKLY;INTERVAL=2");
        assertTrue(isOpen(fortnightly, "20240115T093000"));
        assertFalse(isOpen(fortnightly, "20240108T093000"));
    }

    @Test
    public void monthlyByWeekdayKeepsTheRankOfTheWeekday() {
        // 2024-01-09 is the second Tuesday of January; the second Tuesday of March is the 12th
        CompositeTimeRangeFinder secondTuesdays = finder("DTSTART=20240109;FREQ=MONTHLY;BYDAY=2TU");
        assertTrue(isOpen(secondTuesdays, "20240312T150000"));
        assertFalse(isOpen(secondTuesdays, "20240305T150000"));
    }
}
