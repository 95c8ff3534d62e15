/*
 * Registers a timed task with a TaskSequencer that clears the inherited CachedLookup caches when
 * their size exceeds a threshold. The ticker is added during construction, so the sequencer must
 * be non-null. Because lastTick starts at creation time, the first clear check comes only after
 * one full period.
 */
package app.scheduler.task;

import app.broker.core.RoutableBroker;
import app.cache.CachedLookup;
import app.scheduler.TaskSequencer;

import java.util.Date;

public class PeriodicUpdate extends CachedLookup
{
    public TaskSequencer sequencer;
    public int threshold;
    public int period;   
    
    public PeriodicUpdate(RoutableBroker container,
                         TaskSequencer sequencer,
                         int threshold,
                         int period)
    { 
        super(container);
        
        this.sequencer = sequencer;
        this.threshold = threshold;
        this.period = period;

        sequencer.addTimedTask(new Ticker());
    }

    public class Ticker implements TaskSequencer.TimedTask
    {
        public long lastTick = (new Date()).getTime();
        
        public long getPeriod()
        {
            return period;
        }

        public long getLastRun()
        {
            return lastTick;
        }

        public void run()
        {
            // The comparison is strictly greater: with a threshold of 100, a size of exactly 100
            // keeps the caches.
            if (cacheSize() > threshold)
                clearCaches();                
            
            // The stamp is updated whether or not the caches were cleared, so checks recur once
            // per period.
            lastTick = (new Date()).getTime();
        }        
    } 
}
