package cache;

/**
 * A thread waiting in a SynchronousQueue, with the item it hands over or receives.
 */
public class WaitNode {

    public Object item;

    public WaitNode next;

    public WaitNode() {
    }

    public WaitNode(final Object item) {
        this.item = item;
    }
}
