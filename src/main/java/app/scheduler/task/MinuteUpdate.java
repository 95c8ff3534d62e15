/*
 * Sets up a PeriodicUpdate whose period is given in minutes and wraps it in a TaskWrapper.
 */
package app.scheduler.task;

import app.broker.core.RoutableBroker;
import app.scheduler.TaskSequencer;
import app.wrapper.TaskWrapper;

public class MinuteUpdate extends TaskWrapper              
{    
    public MinuteUpdate(RoutableBroker container,
                        TaskSequencer sequencer,
                        int threshold,
                        int minutes)
    {
        // Converts minutes to milliseconds, so 5 becomes 300000; the int product overflows above
        // about 35791 minutes.
        super(new PeriodicUpdate(container,sequencer,threshold,minutes*60000));
    }     
}
