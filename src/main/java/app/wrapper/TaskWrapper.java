package app.wrapper;

import app.broker.core.RoutableBroker;

/**
 * Class TaskWrapper holds the broker that a periodic task keeps up to date, and hands it to the searches.
 */
public class TaskWrapper
{
    public RoutableBroker broker;

    public TaskWrapper(RoutableBroker broker)
    {
        this.broker = broker;
    }

    public RoutableBroker getBroker()
    {
        return broker;
    }
}
