/*
 * Runs queued named tasks and periodic timed tasks on one background thread, at most one task per
 * wake-up. The thread waits up to timeout milliseconds or until notified. If no suspend is
 * pending, it then pops the newest task from the highest-priority non-empty queue, checking index
 * 0 first. When no queued task is taken, it runs the first timed task whose period has elapsed
 * since its last run. enqueue and addTimedTask wrap their changes in suspend and resume, so the
 * loop skips queue pickup while a change is pending and is woken once the count is back to zero.
 */
package app.scheduler;

import java.util.Date;
import java.util.EmptyStackException;
import java.util.Stack;

public class TaskSequencer implements Runnable
{
    public static interface TimedTask extends Runnable
    {
        public long getPeriod();
        public long getLastRun();
    }
    
    public static interface NamedTask extends Runnable
    {
        public String getName();
    }    
    
    public boolean running = true;  
    
    /**
     * Four priority stacks with index 0 highest; an enqueue priority outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Stack[] queues = new Stack[4];
    public Stack timedTasks =  null;
    /**
     * Monitor for the worker's wait and for suspendCount changes; resume notifies on it.
     */
    public Object lock = new Object();
    /**
     * Number of outstanding suspend calls; each resume must pair with one earlier suspend, or the
     * count never returns to zero.
     */
    public int suspendCount = 0;
    public Thread thread = null;
    /**
     * Milliseconds the worker waits between checks when not notified; Object.wait treats 0 as
     * waiting until notified.
     */
    public int timeout;
 
    public TaskSequencer(int timeout)
    {
        this.timeout = timeout;
        
        queues[0] = new Stack();
        queues[1] = new Stack();
        queues[2] = new Stack();
        queues[3] = new Stack();
        
        timedTasks = new Stack();
    }
        
    public void enqueue(NamedTask task, int priority)
    {   
        suspend();
        
        synchronized(queues)
        {
            // A task with the same name is replaced: the old entry is removed and the new one is
            // pushed on top, so it runs before older tasks of that priority.
            int idx = indexOfTask(queues[priority], task); 
            if (idx != -1)
                queues[priority].removeElementAt(idx);
            
            queues[priority].push(task);
        }
        
        resume();
    }
    
    public void addTimedTask(TimedTask task)
    {
        suspend();
        
        synchronized(queues)
        {
            timedTasks.addElement(task);
        }
        
        resume();
    }
    
    /**
     * Linear search that compares names with equals and returns the first matching position, or
     * -1.
     */
    public final int indexOfTask(Stack queue, NamedTask task)
    {
        for (int i=0, c=queue.size(); i<c; i++)
        {
            NamedTask q = (NamedTask) queue.elementAt(i);
            if (q.getName().equals(task.getName()))
                return i;
        }
        return -1;
    }

    public boolean isRunning()
    {
        return this.running;
    }
    
    public void start()
    {
        synchronized (lock)
        {
            this.running = true;
            thread = new Thread(this,"sequencer");
            // Priority 4 is just below Thread.NORM_PRIORITY (5).
            thread.setPriority(4);
            thread.start();
        }
    }    

    public void resume()
    {
        synchronized (lock)
        {
            suspendCount--;
            // Notification happens only when the last pending suspend is released.
            if (suspendCount == 0)
                lock.notifyAll();               
        }
    }
    
    public void run()
    {
        while (isRunning()) 
        {                
            // wait up to the timeout or until woken
            synchronized (lock)
            {
                try
                {
                    // Returns on timeout, on notify or spuriously; an interrupt is swallowed and
                    // the loop continues.
                    lock.wait(timeout);
                }
                catch (InterruptedException e) 
                {

                }
            } 
            
            // Look for a task to run in the priority queues
            NamedTask task = null;           
            // While any suspend is pending, no queued task is taken, so this pass may run a timed
            // task instead.
            if (suspendCount == 0)
            {
                if (isRunning())
                {
                    try
                    {
                        synchronized (queues)
                        {
                            // Stacks pop the most recent push first: enqueue A then B at priority
                            // 2, and B runs before A.
                            if (!queues[0].isEmpty())
                                task = (NamedTask) queues[0].pop();
                            else if (!queues[1].isEmpty())
                                task = (NamedTask) queues[1].pop();
                            else if (! queues[2].isEmpty())
                                task = (NamedTask) queues[2].pop();
                            else if (!queues[3].isEmpty())
                                task = (NamedTask) queues[3].pop();                    
                        }                   
                    }
                    catch (EmptyStackException e)
                    {

                    }
                }
            }
            
            // Run if a priority task was found, else look to run a timed task
            if (isRunning())
            {
                if (task != null)
                {
                    // Runs on the worker thread, so a long task delays every later queued and
                    // timed task.
                    task.run();
                }
                else
                {
                    // Only the first due task in insertion order runs per wake-up. For example, a
                    // period of 60000 with the last run 61000 ms ago is due, since 61000 > 60000.
                    long now = (new Date()).getTime();
                    for (int i=0; i<timedTasks.size(); i++)
                    {
                        TimedTask q = (TimedTask) timedTasks.elementAt(i); 
                        if ((now-q.getLastRun()) > q.getPeriod())
                        {
                            q.run();
                            break;
                        }
                    }                    
                }
            }
        } 
    }   
    
    public void suspend()
    {
        synchronized (lock)
        {
            suspendCount++;            
        }
    }    
    
}
