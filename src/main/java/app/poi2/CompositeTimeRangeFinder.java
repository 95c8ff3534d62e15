package app.poi2;

import app.schedule.Recurrence;
import app.push.IntervalFactory;
import app.push.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Middle-man class between the IntervalFactory and the Recurrence classes.
 *
 */
public class CompositeTimeRangeFinder implements IntervalFactory{

    public final List finders = new ArrayList();

    /**
     * The constructor takes in a collection so that the desired search can
     * be done through an 'OR' operation. CompositeTimeRangeFinder, in turn,
     * collects all the TimeRanges generated from the Recurrence classes and arrives
     * at the final intervalStartingAt and intervalEndingAt conclusions.
     */
    public CompositeTimeRangeFinder(final List sources)
    {
        for (final Iterator iter = sources.iterator(); iter.hasNext();)
        {
            final Recurrence source = (Recurrence) iter.next();
            final TimeRangeFinder finder = new TimeRangeFinder(source);

            finders.add(finder);
        }
    }

    @Override
    public TimeInterval intervalEndingAt(final Date cur)
    {
        TimeInterval best = null;
        if(cur != null) {
            for (final Iterator iter = finders.iterator(); iter.hasNext();) {
            final IntervalFactory finder = (IntervalFactory) iter.next();

            final TimeInterval next = finder.intervalEndingAt(cur);

            if (next != null && (best == null || best.follows(next)))
                best = next;
            }
        }
        return best;
    }

    @Override
    public TimeInterval intervalStartingAt(final Date cur)
    {
        TimeInterval best = null;
        if(cur != null) {
        for (final Iterator iter = finders.iterator(); iter.hasNext();)
        {
            final IntervalFactory finder = (IntervalFactory) iter.next();

            final TimeInterval next = finder.intervalStartingAt(cur);

            if (next != null && (best == null || best.precedes(next)))
                best = next;
        }
        }
        return best;
    }

    public TimeInterval findLatestNow()
    {
        return intervalEndingAt(new Date());
    }

    public TimeInterval findEarliestNow()
    {
        return intervalStartingAt(new Date());
    }




}
