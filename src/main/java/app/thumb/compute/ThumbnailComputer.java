/*
 * Builds thumbnails in the background from the nodes returned by a broker query. setup, reached
 * through computeFor, must run first so that settings is available. start2 then resolves the
 * broker, registry and paths, and either starts a ComputeWorker thread or, if one exists, reruns
 * its scan. The scan sorts each new entry into a priority queue or an insertion-ordered bulk map,
 * and the worker loop generates one entry at a time, retrying failures, until all of them are
 * drained. Queue and map changes are made while holding the bulkMap lock.
 */
package app.thumb.compute;

import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.font2.Font;
import app.kml.feature.Metadata;
import app.nodes.ItemIterator;
import app.nodes.NodeCollection;
import app.ui.resource.ResourceProvider;
import filter.FilterContext;
import filter.FilterSet;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;

import java.util.Collections;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.StringTokenizer;

public abstract class ThumbnailComputer implements ThumbnailWorkerApi {

    /**
     * Set by start2 to the configured root path followed by the NC directory name.
     */
    public String cacheRoot;
    public String thumbDir;
    public PortalConfig settings;
    public RoutableBroker store;
    public Font session;
    public ResourceProvider styleSet;
    /**
     * Both stay -1 until setup stores the size passed to it.
     */
    public int thumbWidth;
    public int thumbHeight;

    /**
     * Entries whose keys collectKeys named, indexed by key. An entry is removed once it is
     * generated or has failed.
     */
    public final Map<String, ThumbEntry> priorityMap;
    /**
     * Insertion order lets the run loop take the oldest entry first and rotate an unfinished entry
     * to the end.
     */
    public final Map<String, ThumbEntry> bulkMap;
    /**
     * Failed entries wait here until both the queue and the bulk map are empty.
     */
    public final Map<String, ThumbEntry> failedMap;
    /**
     * PriorityQueue is a min-heap, so poll returns the entry with the lowest priority number
     * first.
     */
    public final PriorityQueue<ThumbEntry> priorityQueue;

    /**
     * Value of getTime at the start of the latest scan, handed to onComplete.
     */
    public long lastRunTime;

    public ComputeWorker worker;

    public ThumbnailComputer() {
        thumbWidth = -1;
        thumbHeight = -1;

        priorityQueue = new PriorityQueue<ThumbEntry>();
        priorityMap = Collections.synchronizedMap(new HashMap<String, ThumbEntry>());
        bulkMap = Collections.synchronizedMap(new LinkedHashMap<String, ThumbEntry>());
        failedMap = Collections.synchronizedMap(new HashMap<String, ThumbEntry>());
    }

    @Override
    public void start2() {
        // A non-null store marks the dependencies as loaded, so they are resolved only on the
        // first call.
        if (store == null) {
            store = settings.getCriteriaSource();
            session = store.getRegistry();
            styleSet = (ResourceProvider) settings.getAttribute(ParamKeys.resourceProviderKey);
            PathConfig paths = (PathConfig) settings.getAttribute(ParamKeys.pathConfigKey);
            cacheRoot = paths.getRootPath() + File.separator + "NC";
        }
        // worker is cleared when its run loop ends, so a later call starts a fresh thread. While a
        // worker exists, the call rescans on the caller's own thread.
        if (worker == null) {
            worker = new ComputeWorker();
            new PortalConfig.ConfigThread(worker, "ThumbComputer").start();
        } else {
            worker.computeAll();
        }
    }

    @Override
    public String getDir() { return thumbDir; }

    @Override
    public void computeFor(PortalConfig config, File source) {
        setup(config, source, getThumbHeight(), getThumbWidth());
    }
    
    public abstract ThumbEntry createEntry(Metadata item);
    public abstract void collectKeys(HashSet<String> keys);

    public abstract int getThumbWidth();
    public abstract int getThumbHeight();

    public abstract int getDelay();
    public abstract long getTime();

    public abstract void flush();

    public abstract void setCount(int statsCount);
    public abstract void onComplete(int statsCount, long lastRunTime);
    public abstract void onThumb(String statsId, long beginTime);

    public enum ThumbPriority {
        PRIORITY, BULK, FAILED;
    }

    public abstract static class ThumbEntry implements Comparable<ThumbEntry> {

        public String key;
        public String source;
        public File file;
        public boolean done;
        public int priority;
        public int failures;

        /**
         * Copies file and source from other when one is given, so an entry can be derived from
         * another under a new key. Every new entry starts at priority 1 with no failures.
         */
        public ThumbEntry(ThumbEntry other, String id) {
            done = false;
            failures = 0;
            key = id;
            if (other != null) {
                file = other.file;
                source = other.source;
            }
            priority = 1;
        }

        @Override
        public int compareTo(ThumbEntry other) {
            // Lower values order first, e.g. an entry at 1 comes before one at 2.
            return priority - other.priority;
        }

        public abstract void generate();

    }

    public void setup(PortalConfig config, File source, int thumbWidth, int thumbHeight) {
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        settings = config;
        if (source != null) {
            // Example: a 100 by 80 size under /data gives /data/thumbs100x80.
            String root = source.getAbsolutePath() + File.separator + "thumbs" + thumbWidth + "x" + thumbHeight;
            thumbDir = root;
            File top = new File(thumbDir);
            if (!top.exists()) top.mkdirs();
            
            // one sub-directory per configured language
            String text = settings.getConfigValue("languages");
            // For example, a value of "en,fr" creates the en and fr sub-directories under the size
            // directory.
            StringTokenizer parser = new StringTokenizer(text, ",");
            while (parser.hasMoreTokens()) {
                String tag = parser.nextToken();
                String sub = root + File.separator + tag;
                File subDir = new File(sub);
                if (!subDir.exists()) subDir.mkdirs();
            }
        }
    }

    public class ComputeWorker implements PortalConfig.Task {

        /**
         * Checked between items in the scan and between entries in the run loop. Setting it to
         * true ends both loops early.
         */
        public boolean stopped;

        public ComputeWorker() {
            stopped = false;
        }

        public void computeAll() {
            // Holding the lock for the whole scan keeps the run loop from taking entries while the
            // maps are being filled.
            synchronized (bulkMap) {
                lastRunTime = getTime();
                FilterSet filter = session.getSettings();
                filter.asContext().populate(FilterContext.EMPTY, true);

                NodeCollection nodes;

                try {
                    nodes = store.execute(filter);
                } catch (BrokerException error) {
                    error.printStackTrace();
                    return;
                }

                setCount(nodes.size());

                HashSet<String> required = new HashSet<String>();

                collectKeys(required);
                ItemIterator scan = nodes.iterator();
                while (!stopped && scan.hasNext()) {
                    Metadata item = scan.nextItem();
                    ThumbEntry entry = createEntry(item);
                    if (entry != null) {
                        // Keys named by collectKeys go to the priority structures with priority
                        // raised to 2, and all others go to the bulk map. A repeated key replaces
                        // the earlier map entry.
                        if (required.contains(entry.key)) {
                            priorityMap.put(entry.key, entry);
                            ++entry.priority;
                            priorityQueue.offer(entry);
                        } else {
                            bulkMap.put(entry.key, entry);
                        }
                    }
                    try {
                        // Sleeping for zero milliseconds gives other threads a chance to run
                        // between items.
                        Thread.sleep(0L);
                    } catch (InterruptedException closed) {
                        // interruption of the yield is ignored
                    }
                }

                onComplete(nodes.size(), lastRunTime);
            }
        }

        @Override
        public void run() {
            // The first scan runs on the worker thread itself, before the loop starts taking
            // entries.
            computeAll();
            boolean empty = false;
            while (!stopped && !empty) {
                ThumbEntry entry = null;
                ThumbPriority kind = null;
                synchronized (bulkMap) {
                    // Priority entries come first, then the oldest bulk entry, then the failed
                    // entries. The loop ends only when all three are empty.
                    if (!priorityQueue.isEmpty()) {
                        entry = priorityQueue.poll();
                        kind = ThumbPriority.PRIORITY;
                    } else if (bulkMap.size() != 0) {
                        entry = bulkMap.get(bulkMap.keySet().iterator().next());
                        kind = ThumbPriority.BULK;
                    } else if (failedMap.size() != 0) {
                        // retry failed entries once the bulk queue is drained
                        bulkMap.putAll(failedMap);
                        failedMap.clear();
                        entry = bulkMap.get(bulkMap.keySet().iterator().next());
                        kind = ThumbPriority.BULK;
                    } else {
                        empty = true;
                    }
                }
                // entry is null only when everything was empty, and instanceof is false for null.
                // Generation runs outside the lock, so scans are not blocked while it works.
                if (entry instanceof ThumbEntry) {
                    long beginTime = System.currentTimeMillis();
                    entry.generate();
                    onThumb(entry.key, beginTime);
                    synchronized (bulkMap) {
                        // A finished entry leaves its map. A failed one is reset to priority 1 and
                        // parked in failedMap, unless its failure count is exactly 5, which drops
                        // it. An entry that is neither finished nor failed is requeued.
                        if (entry.done) {
                            if (kind == ThumbPriority.PRIORITY) priorityMap.remove(entry.key);
                            else bulkMap.remove(entry.key);
                        } else if (entry.failures != 0) {
                            if (kind == ThumbPriority.PRIORITY) {
                                // For a priority entry the map's copy is the one moved, which can
                                // differ from the polled entry if a later scan replaced the key.
                                ThumbEntry old = priorityMap.remove(entry.key);
                                old.priority = 1;
                                if (entry.failures != 5) failedMap.put(entry.key, old);
                            } else {
                                bulkMap.remove(entry.key);
                                entry.priority = 1;
                                if (entry.failures != 5) failedMap.put(entry.key, entry);
                            }
                        } else if (kind == ThumbPriority.PRIORITY) {
                            priorityQueue.offer(entry);
                        } else if (kind == ThumbPriority.BULK) {
                            // move to the end of the insertion order
                            bulkMap.remove(entry.key);
                            bulkMap.put(entry.key, entry);
                        }
                    }
                    try {
                        // getDelay sets the pause, in milliseconds, between generated entries.
                        Thread.sleep(getDelay());
                    } catch (InterruptedException closed) {
                        closed.printStackTrace();
                    }
                }
            }
            // flush runs, and worker is cleared so that the next start2 launches a new thread.
            flush();
            worker = null;
        }
    }
}
