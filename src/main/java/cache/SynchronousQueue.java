/*
 * Hands objects directly from a producer thread to a consumer thread without storing them: offer
 * pairs with a waiting take or poll, or parks in a wait node until one arrives or the timeout
 * ends. Producers park in the takers queue and consumers in the putters queue, both guarded by
 * this object's monitor, while each hand-off happens under the matched node's own monitor. A
 * node's item carries its state: a consumer node holds null until filled, a producer node holds
 * its item until emptied, and NULL_ITEM marks a waiter that gave up, so the other side skips it
 * and retries.
 */
package cache;

public class SynchronousQueue
    implements Channel {

    // Marks a wait node whose waiter gave up
    public static final Object NULL_ITEM = new Object();

    /**
     * Singly linked FIFO of WaitNodes with no locking of its own; every call on it is made while
     * holding the SynchronousQueue's monitor.
     */
    public static class WaitQueue {
        public WaitNode head;

        public WaitNode tail;

        public WaitNode dequeue() {
            final WaitNode node = this.head;
            if (node != null) {
                this.head = node.next;
                // Clears tail when the last node leaves, so the next enqueue sets head again.
                if (this.head == null) {
                    this.tail = null;
                }
            }
            return node;
        }

        public void enqueue(final WaitNode node) {
            if (this.tail == null) {
                this.head = node;
            }
            else {
                this.tail.next = node;
            }

            this.tail = node;
        }
    }

    public final WaitQueue takers = new WaitQueue();

    public final WaitQueue putters = new WaitQueue();

    @Override
    public Object take()
        throws InterruptedException {
        // Thread.interrupted clears the flag, so an interrupt seen here ends the loop with a fresh
        // InterruptedException.
        while (!Thread.interrupted()) {
            WaitNode node = null;
            WaitNode producer = null;
            synchronized (this) {
                // Dequeue and enqueue happen under one lock, so two opposite callers cannot both
                // find the other queue empty and both park unmatched.
                producer = this.takers.dequeue();
                if (producer == null) {
                    node = new WaitNode();
                    this.putters.enqueue(node);
                }
            }

            if (producer != null) {
                synchronized (producer) {
                    final Object item = producer.item;
                    // The producer's monitor settles the race with its timeout or interrupt:
                    // either it still holds its item and this take claims it by setting null, or
                    // it is already NULL_ITEM and the loop retries.
                    if (item != NULL_ITEM) {
                        producer.item = null;
                        producer.next = null;
                        producer.notify();

                        return item;
                    }
                    else {
                        continue;
                    }
                }
            }


            // Node is non-null here; waits without a timeout until a producer fills item and
            // notifies under this same monitor.
            synchronized (node) {
                try {
                    for (;;) {
                        final Object item = node.item;
                        if (item != null) {
                            node.item = null;
                            node.next = null;
                            return item;
                        }
                        node.wait();
                    }
                }
                catch (final InterruptedException ex) {
                    // An item that arrived as the interrupt hit is returned with the interrupt
                    // flag restored; otherwise the node is marked abandoned so no producer fills
                    // it.
                    final Object item = node.item;
                    if (item == null) {
                        node.item = NULL_ITEM;
                        throw ex;
                    }
                    else {
                        node.item = null;
                        node.next = null;
                        Thread.currentThread().interrupt();
                        return item;
                    }
                }
            }
        }

        throw new InterruptedException();
    }

    @Override
    public boolean offer(final Object item, final long msecs)
        throws InterruptedException {

        // Null is rejected because null in a producer node means its item has been taken.
        if (item == null) {
            throw new IllegalArgumentException();
        }

        long waitTime = msecs;
        long start = 0;
        for (;;) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            WaitNode consumer = null;
            WaitNode node = null;
            synchronized (this) {
                consumer = this.putters.dequeue();
                if (consumer == null) {
                    // A zero or negative timeout succeeds only if a consumer is already waiting.
                    if (waitTime <= 0) {
                        return false;
                    }
                    else {
                        node = new WaitNode(item);
                        this.takers.enqueue(node);
                    }
                }
            }

            if (consumer != null) {
                synchronized (consumer) {
                    // An abandoned consumer is skipped; node is null then, so the loop dequeues
                    // again.
                    if (consumer.item != NULL_ITEM) {
                        consumer.item = item;
                        consumer.notify();
                        return true;
                    }
                }
            }

            // The clock starts on the first unmatched pass; later passes subtract elapsed time.
            // Example: msecs 100, start 1000, next pass at 1030 gives waitTime 70.
            final long now = System.currentTimeMillis();
            if (start == 0) {
                start = now;
            }
            else {
                waitTime = msecs - (now - start);
            }

            if (node == null) {
                continue;
            }
            synchronized (node) {
                try {
                    for (;;) {                        
                        if (node.item == null) {
                            return true;
                        } else if (waitTime <= 0) {
                            // Marking under the node's monitor stops a later consumer from taking
                            // the item after offer returns false.
                            node.item = NULL_ITEM;
                            return false;
                        }
                        else {
                            node.wait(waitTime);
                            waitTime = msecs - (System.currentTimeMillis() - start);
                        }
                    }
                }
                catch (final InterruptedException ex) {
                    // Item already taken: report success and restore the interrupt flag; otherwise
                    // withdraw the item and rethrow.
                    if (node.item == null) {
                        Thread.currentThread().interrupt();
                        return true;
                    }
                    else {
                        node.item = NULL_ITEM;
                        throw ex;
                    }
                }
            }
        }
    }

    @Override
    public Object poll(final long msecs)
        throws InterruptedException {
        // Same pairing and timing as offer with roles reversed; null means the timeout ran out
        // with no producer.
        long waitTime = msecs;
        long start = 0;
        for (;;) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            WaitNode producer = null;
            WaitNode nodeTaker = null;
            synchronized (this) {
                producer = this.takers.dequeue();
                if (producer == null) {
                    if (waitTime <= 0) {
                        return null;
                    }
                    else {
                        nodeTaker = new WaitNode();
                        this.putters.enqueue(nodeTaker);
                    }
                }
            }

            if (producer != null) {
                synchronized (producer) {
                    final Object item = producer.item;
                    if (item != NULL_ITEM) {
                        producer.item = null;
                        producer.next = null;
                        producer.notify();
                        return item;
                    }
                }
            }

            final long now = System.currentTimeMillis();
            if (start == 0) {
                start = now;
            }
            else {
                waitTime = msecs - (now - start);
            }


            if (nodeTaker == null) {
                continue;
            }

            synchronized (nodeTaker) {
                try {
                    for (;;) {
                        final Object item = nodeTaker.item;
                        if (item != null) {
                            nodeTaker.item = null;
                            nodeTaker.next = null;
                            return item;
                        }
                        else if (waitTime <= 0) {
                            // A producer that dequeues this node later sees NULL_ITEM and looks
                            // for another consumer.
                            nodeTaker.item = NULL_ITEM;
                            return null;
                        }
                        else {
                            nodeTaker.wait(waitTime);
                            waitTime = msecs - (System.currentTimeMillis() - start);
                        }
                    }
                }
                catch (final InterruptedException ex) {
                    final Object item = nodeTaker.item;
                    if (item == null) {
                        nodeTaker.item = NULL_ITEM;
                        throw ex;
                    }
                    else {
                        nodeTaker.item = null;
                        nodeTaker.next = null;
                        Thread.currentThread().interrupt();
                        return item;
                    }
                }
            }
        }
    }
}
