/*
 * Manages triggers loaded from a broker and keeps a client state bundle's position current.
 * setFilter builds a broker over the base path with an optional keyword matcher, then loadEntries
 * asks the subclass to turn each named item into a trigger through createEntry, subscribes to it
 * and keeps it in activeEntries. Trigger changes return through onValueChanged, which screens
 * names through the Matcher array and routes them to the abstract onIgnored, onActivated or
 * onDeselected hooks. suspend and resume flip every active trigger's enabled flag under the object
 * lock, while run polls the position source every interval.
 */
package app.push;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.broker.filter.NameMatcher;
import app.cache.local.LocalFileCache;
import app.events.Event;
import app.events.ValueChangeEvent;
import app.font2.Font;
import app.font2.FontSource;
import app.kml.feature.KmlDocument;
import app.location.gps.LocationProvider;
import app.nodes.ItemIterator;
import app.nodes.NodeCollection;
import app.base.RegistryElement.ClassLoadException;
import app.position.PositionList;
import app.position.PositionSource;
import app.push.trigger.NamedTrigger;
import app.push.trigger.Trigger;
import app.schedule.Item;
import app.schedule.impl.ParsedItem;
import app.state.Position;
import app.state.PositionState;
import app.state.StateBundle;
import app.state.StateBundleImpl;
import app.state.TimeStateImpl;
import app.state.VerifiedConditions;

import com.briravio.portal.userlocator.IPosition;

import filter.FilterContext;
import filter.FilterSet;

import portal.config.PathConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

public abstract class BasePushManager implements PushManager, Event {

    /**
     * Name matcher built from a keyword list; a null list gives an empty set, which accepts no
     * name.
     */
    public class KeywordFilter implements NameMatcher {

        public Set keywords = new HashSet();

        public KeywordFilter(List keys) {
            if (keys != null) {
                for (Iterator i = keys.iterator(); i.hasNext(); ) {
                    keywords.add(i.next());
                }
            }
        }

        @Override
        public boolean accepts(String arg0) {
            // Only the first hyphen splits, so "poi-museum" gives "museum" and "a-b-c" gives
            // "b-c"; with no hyphen indexOf returns -1 and substring(0) compares the whole name.
            String key = arg0.substring(arg0.indexOf("-")+1);
            return keywords.contains(key);
        }

    }
    
    /**
     * Default RequestFactory, used by setFilter when no factory was supplied.
     */
    public static class QueryFactory implements RequestFactory {

        @Override
        public Broker create(String basePath, Font criteria, NameMatcher nameFilter) {
            return new LocalFileCache(basePath, criteria, nameFilter);
        }
    }

    public PathConfig context;
    public String basePath;
    public Font criteria;
    /**
     * Replaced on each setFilter; loadEntries and fetchNames dereference it, so it must be set
     * before they run.
     */
    public Broker currentRequest = null;
    public ArrayList entryList = new ArrayList();
    /**
     * When null, every trigger name is valid in onValueChanged; otherwise a name must match every
     * matcher.
     */
    public Matcher[] filters = null;
    /**
     * Triggers subscribed to this manager; suspend and resume toggle them, and setFilter
     * unsubscribes and clears them.
     */
    public Set activeEntries = new HashSet();
    public StateBundle pushClient;
    public RequestFactory requestFactory;
    public PositionSource locationSource;
    public Set selectedEntries = new HashSet();
    public Vector valueListeners = new Vector();

    // Interval in milliseconds between state updates.
    public int interval;

    public boolean stopped;

    /**
     * Starts true, so triggers loaded before the first resume are created disabled.
     */
    public boolean suspended = true;
    /**
     * Set only when the position source is also a LocationProvider; run then waits for isFixed
     * before reading positions.
     */
    public LocationProvider gpsSource = null;
    public ArrayList deferredEntries;

    public final LinkedList pendingQueue = new LinkedList();
    /**
     * Daemon timer, so its thread does not keep the JVM alive.
     */
    public final Timer timer = new Timer(true);
    
    // Delay in milliseconds before run() starts updating the position.
    public int initialDelay;

    /**
     * Context must be non-null, because init reads its base prefix.
     */
    public BasePushManager(PathConfig context, Font criteria, RequestFactory requestFactory, int interval,
                           PositionSource locationSource, float searchRadius, Map props,
                           int initialDelay) {

        init(context, criteria, requestFactory, interval, locationSource, searchRadius, props, initialDelay);
    }

    /**
     * A null name list loads nothing. A broker failure on one name is printed and skipped, so the
     * other names still load. A null trigger from createEntry is dropped.
     */
    public void loadEntries() {
        List names = fetchNames(currentRequest);

        if (names != null) {
            names.size();

            for (Iterator i = names.iterator(); i.hasNext(); ) {
                String entry = (String) i.next();

                try {
                    KmlDocument item = currentRequest.query(entry);
                    Trigger trigger = createEntry(new ParsedItem(item));

                    if (trigger != null) {
                        trigger.addListener(this);
                        // New triggers follow the current suspend state, so triggers loaded while
                        // suspended stay off until resume.
                        trigger.setEnabled(!isSuspended());
                        activeEntries.add(trigger);
                    }
                } catch (BrokerException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public abstract Trigger createEntry(Item item);

    /**
     * Old triggers are disabled and unsubscribed before the sets are cleared, so they stop calling
     * back into this manager.
     */
    @Override
    public synchronized void setFilter(List keywords) {
        currentRequest = null;

        // Remove old entries
        if (!activeEntries.isEmpty()) {
            for (Iterator i = activeEntries.iterator(); i.hasNext(); ) {
                // Every active entry is cast to NamedTrigger, so createEntry has to return
                // NamedTrigger instances for a refilter to go through.
                NamedTrigger trigger = (NamedTrigger) i.next();

                trigger.setEnabled(false);
                trigger.removeListener(this);
            }
        }

        activeEntries.clear();
        selectedEntries.clear();

        if (requestFactory != null) {
            // A null keyword list passes a null matcher instead of a KeywordFilter.
            currentRequest = requestFactory.create(basePath, criteria, (keywords != null) ? new KeywordFilter(keywords) : null);
        } else {
            currentRequest = new QueryFactory().create(basePath, criteria, (keywords != null) ? new KeywordFilter(keywords) : null);
        }

        // Load the updated entries.
        loadEntries();
    }

    public void restart() {
        resume();
    }

    public StateBundle getClient() {
        return pushClient;
    }

    /**
     * Populates the broker's settings filter from the empty context, executes it and collects each
     * result item's name. Returns null when execution fails.
     */
    public List fetchNames(Broker cur) {
        List result = null;
        FilterSet filter = cur.getRegistry().getSettings();

        filter.asContext().populate(FilterContext.EMPTY, true);

        try {
            NodeCollection col = cur.execute(filter);
            ItemIterator i = col.iterator();

            result = new ArrayList(col.size());

            while (i.hasNext()) {
                result.add(i.nextItem().getName());
            }
        } catch (BrokerException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    public void onValueChanged(ValueChangeEvent data) {
        Object source = data.getSource();
        Object newValue = data.getNewValue();

        if (source instanceof Trigger) {
            Trigger trigger = (Trigger) source;
            boolean valid = true;

            if (trigger instanceof NamedTrigger) {
                String name = ((NamedTrigger) trigger).getName();

                if (filters != null) {
                    for (int f = 0; f < filters.length; f++) {
                        if (!filters[f].matches(name)) {
                            valid = false;
                            break;
                        }
                    }
                }
            }

            if (!valid) {
                onIgnored(trigger);
            } else if ("raised".equals(data.getPropertyName())) {
                if (Boolean.TRUE.equals(newValue)) {
                    onActivated(trigger);
                } else if (Boolean.FALSE.equals(newValue)) {
                    onDeselected(trigger);
                }
            }
        }
    }

    public abstract void onIgnored(Trigger trigger);

    /**
     * The base path is the context's base prefix, a separator and "pa". A null criteria is loaded
     * from PushLocalCriteria.xml in the config dir, and a load failure is printed and leaves it
     * null. The pushClient bundle is rebuilt, with its time state seeded from the current clock.
     */
    public void init(PathConfig context, Font criteria,
                        RequestFactory requestFactory,
                        int interval,
                        PositionSource gpsSource, float searchRadius,
                        Map props,
                        int initialDelay) {
        this.context = context;
        basePath = context.getBasePrefix() + File.separator + "pa";

        if (criteria == null) {
            try {
                this.criteria = FontSource.getCurrent().loadFromPath(context.getConfDir() + File.separator + "PushLocalCriteria.xml");
            } catch (ClassLoadException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            this.criteria = criteria;
        }

        this.requestFactory = requestFactory;
        this.interval = interval;
        this.locationSource = gpsSource;

        if (gpsSource instanceof LocationProvider) {
            this.gpsSource = (LocationProvider) gpsSource;
        }

        stopped = false;
        
        this.initialDelay = initialDelay;

        this.pushClient = new StateBundleImpl(new VerifiedConditions(),
                new PositionState(),
                new TimeStateImpl(System.currentTimeMillis()));

    }

    public abstract void onActivated(Trigger trigger);

    public Set getSelected() {
        return selectedEntries;
    }

    public Timer getTimer() {
        return timer;
    }

    public boolean isQueued(String name) {
        return pendingQueue.contains(name);
    }

    public synchronized boolean isSuspended() {
        return suspended;
    }

    public abstract void onDeselected(Trigger trigger);

    /**
     * Does nothing when already running; otherwise enables each Trigger in activeEntries and
     * clears suspended.
     */
    @Override
    public synchronized void resume() {
        if (isSuspended()) {
            for (Iterator i = activeEntries.iterator(); i.hasNext(); ) {
                Object entry = i.next();

                if (entry instanceof Trigger) {
                    ((Trigger) entry).setEnabled(true);
                }
            }

            suspended = false;
        }
    }

    /**
     * Waits initialDelay ms, resumes, then loops every interval ms while stopped is false. Each
     * pass, if the manager is not suspended and either there is no LocationProvider or it reports
     * a fix, the first listed position's centre X, Y and Z are copied into the client position
     * state. An empty list leaves the position unchanged. Interrupts during either sleep are
     * swallowed, so only stopped ends the loop.
     */
    @Override
    public void run() {
        stopped = false;
        try {
            Thread.sleep(initialDelay);
        } catch (InterruptedException e) { }

        restart();
        while (!stopped) {
            if (!isSuspended()) {
                // Only update client position when manager is not suspended 
                // and we have a fixed position
                if ((gpsSource == null) ||
                		(gpsSource != null && gpsSource.isFixed())) {
                	
                	PositionList posList;
                    IPosition ipos = null;

                    posList = locationSource.getPositionList(1);
                    if (posList.size() > 0) {
                        ipos = posList.getFirst();
                        pushClient.getPositionState().setPosition(new Position(ipos.getCenterX(), ipos.getCenterY(), ipos.getZ()));
                    }
                }
                
            }

            try {
                Thread.sleep(interval);
            } catch (InterruptedException ex) {
            }
        }
    }

    @Override
    public synchronized void suspend() {
        if (!isSuspended()) {
            for (Iterator i = activeEntries.iterator(); i.hasNext(); ) {
                Object entry = i.next();

                if (entry instanceof Trigger) {
                    ((Trigger) entry).setEnabled(false);
                }
            }

            suspended = true;
        }
    }
}
