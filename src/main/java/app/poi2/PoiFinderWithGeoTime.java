/*
 * Push manager that reacts to activated named triggers by opening a URL built from a template and
 * tracking each id it fires. onActivated drops triggers that are not named, and ids that are null
 * or already queued. It then notifies value listeners and opens the URL through the sink; both
 * display modes end in sendUrl. Finally it records the id as a condition on the client, bumps the
 * trigger's context, marks the trigger selected and appends the id to a pending queue capped at
 * two. The nested factory hands out one shared finder and re-initialises it through reset on every
 * later create call.
 */
package app.poi2;

import portal.config.PathConfig;
import portal.init.PortalCommandSink;
import app.position.PositionSource;
import app.schedule.Item;
import app.font2.Font;
import app.events.Event;
import app.push.BasePushManager;
import app.push.PushManager;
import app.push.PushManagerFactory;
import app.push.trigger.NamedTrigger;
import app.push.trigger.PoiDisplayMode;
import app.push.trigger.PushTriggerImpl;
import app.push.trigger.Trigger;
import c.a.t.log.Logger;

import java.util.Map;

public class PoiFinderWithGeoTime
extends BasePushManager
implements PushManager, Event {
	
	/**
	 * Text in which every "#ID" is replaced by the trigger name in buildUrl; reset replaces it
	 * wholesale.
	 */
	public String urlTemplate;
	
	/**
	 * Length of the #ID token that is replaced in the URL template.
	 */
	public static final int ID_TOKEN_LENGTH = 3;

	/**
	 * Receives each built URL through openUrl; sendUrl calls it without a null check, so it must
	 * be set before any trigger fires.
	 */
	public PortalCommandSink urlSink;
	
	/**
	 * Forwards every argument except the template and sink to the base constructor.
	 */
	public PoiFinderWithGeoTime(PathConfig config, Font font, RequestFactory factory,int minDistance, PositionSource source,float range, String urlTemplate, Map props, int capacity, PortalCommandSink urlSink) {
		super(config, font, factory, minDistance, source, range, props, capacity);
		this.urlTemplate = urlTemplate;
		this.urlSink = urlSink;
	}
	
	/**
	 * Creates an entry of push trigger.
	 */
	@Override
	public Trigger createEntry(Item item) {
		// Each item becomes a trigger that shares this manager's client and timer.
		return new PushTriggerImpl(getClient(), item, getTimer());
	}

	@Override
	public void onDeselected(Trigger trigger) {		
		// Only logs; a deselected trigger changes no state here.
		if (Logger.getInstance().isEnabled()) {
			Logger.getInstance().log("POIFinderWithGeoTime > PropertyChangeEvent raised == false !", 1);
		}
		return;
	}

	@Override
	public void onIgnored(Trigger trigger) {
		// Only logs; an ignored trigger is neither sent nor queued.
		if (Logger.getInstance().isEnabled()) {
			Logger.getInstance().log("POIFinderWithGeoTime > PropertyChangeEvent not pushable", 1);
		}
		return;
	}

	/**
	 * Action.
	 */
	@Override
	public void onActivated(Trigger trigger) {
		if (Logger.getInstance().isEnabled()) {
			Logger.getInstance().log("POIFinderWithGeoTime > PropertyChangeEvent raised == true", 1);
		}

		// The id used for the URL, the condition and the queue comes from the trigger's name, so
		// triggers without a name are dropped after logging.
		if( (trigger instanceof NamedTrigger) == false ) {
			return;
		}
		NamedTrigger namedTrigger = (NamedTrigger)trigger;

		// Send
		String id = namedTrigger.getName();
		// An id that isQueued reports is not pushed again, and a null name is never pushed.
		if (id == null || this.isQueued(id)) {
			return;
		}
		// Listeners hear of the id before the URL is opened, so they have already run if the sink
		// throws.
		notifyListeners(id);
		
		PoiDisplayMode mode = trigger.getDisplayKind();
		// A trigger with no display kind falls back to page mode.
		if (mode == null) {
			mode = PoiDisplayMode.DISPLAY_POI_PAGE;
		}
		
		switch (mode) {

		// The notification path also ends in sendUrl, so both modes request the same URL.
		case DISPLAY_POI_NOTIFICATION:
			showNotification(id, trigger);
			break;

		case DISPLAY_POI_PAGE:
		default:

			sendUrl(id, trigger);
			break;
		}
		
		// Records the id as a condition in the client's shared condition state.
		getClient().getConditionState().addCondition(id);
		namedTrigger.getContext().increment();
		
		
		// Remember the trigger as selected.
		getSelected().add( namedTrigger );
		
		// Add to push queue
		this.pendingQueue.add(id);
		// Trimming from the front keeps the two most recent ids: with [a, b] queued, adding c
		// gives [a, b, c], then removeFirst leaves [b, c].
		if (this.pendingQueue.size()>2) {
			// Keep at most two pending entries.
			this.pendingQueue.removeFirst();
		}
		
	}

	/**
	 * Marker method.
	 */
	public void showNotification(String id, Trigger trigger) {
		sendUrl(id, trigger);
	}

	/**
	 * Marker method.
	 */
	public String buildUrl(String id) {
		// Works on a copy, so the template field keeps its #ID placeholders for later ids.
		StringBuffer urlToken = new StringBuffer();
		urlToken.append(urlTemplate);
		
		int idTagLocation = -1;
		idTagLocation = urlToken.indexOf("#ID");
		// Each pass replaces one "#ID" and searches again from three characters past the match
		// start. For example, template "p?id=#ID&x=#ID" with id "42" becomes "p?id=42&x=#ID", then
		// "p?id=42&x=42".
		while (idTagLocation != -1) {
			urlToken.replace(idTagLocation,
			                 idTagLocation + ID_TOKEN_LENGTH, 
			                 id);
			idTagLocation = urlToken.indexOf("#ID", 
			                                 idTagLocation + ID_TOKEN_LENGTH);
		}
		
		// The flags are appended after all replacements, so the result ends like
		// "...&pushed=true&TS=<current millis>".
		urlToken.append("&pushed=true");
		// Append the current device timestamp
		urlToken.append("&TS=" + System.currentTimeMillis());
		
		return urlToken.toString();
	}

	/**
	 * PushManager singleton pattern.
	 */
	public static class PoiFinderFactory
	implements PushManagerFactory {
		
		/**
		 * Created lazily by getInstance; static synchronized locks on the class, so only one
		 * factory is built there.
		 */
		public static PushManagerFactory factoryInstance = null;
		/**
		 * The finder handed back by every create call on this factory.
		 */
		public static PoiFinderWithGeoTime finderInstance = null;
		
		public static final synchronized PushManagerFactory getInstance() {
			if (factoryInstance == null) {
				factoryInstance = new PoiFinderFactory();
			}
			return factoryInstance;
		}
		
		@Override
		public synchronized PushManager create(
				PathConfig config, 
				Font font,
				RequestFactory factory, 
				int minDistance,
				PositionSource locationProvider,
				float range,
				String baseUrl,
				Map includeProps,
				int pushCapacity,
				PortalCommandSink urlSink) {
			if (Logger.getInstance().isEnabled()) {
				Logger.getInstance().log("Creating POIFinderWithGeoTime ...", 1);
			}
			// The first call constructs the finder; later calls keep the same object and
			// re-initialise it, so references handed out earlier see the new settings.
			if (finderInstance == null) {
				finderInstance = new PoiFinderWithGeoTime(
					config,
					font, 
					factory, 
					minDistance, 
					locationProvider, 
					range, 
					baseUrl,
					includeProps, 
					pushCapacity, 
					urlSink
				);
			}
			else {
				finderInstance.reset(
						config,
						font, 
						factory, 
						minDistance, 
						locationProvider, 
						range, 
						baseUrl,
						includeProps, 
						pushCapacity, 
						urlSink);
			}
			return finderInstance;
		}
		
	}

	/**
	 * Re-runs base initialisation and swaps in the template and sink, which lets the factory reuse
	 * one instance.
	 */
	public void reset(
			PathConfig config, 
			Font font, 
			RequestFactory factory, 
			int minUpdateFreq, 
			PositionSource locationProvider, 
			float range, 
			String urlTemplate,
			Map includeProps,
			int pushCapacity,
			PortalCommandSink sink
	) {
		super.init(config, font, factory, minUpdateFreq, locationProvider, range, includeProps, pushCapacity);
		this.urlTemplate = urlTemplate;
		this.urlSink = sink;
	}

	/**
	 * Each call builds a fresh URL, so the TS value differs from one send to the next.
	 */
	public void sendUrl(String id, final Trigger trigger) {
		// Send
		this.urlSink.openUrl(
				buildUrl(id)
		);
		
		return;
	}

	public final void notifyListeners(String poi) {
		// With no listener list there is nothing to notify; listeners are called in list order
		// with the raw POI id.
		if (this.valueListeners != null) {
			for (int i = 0; i < valueListeners.size(); i++) {
				PushManager.ValueListener valueListener = (PushManager.ValueListener)valueListeners.get(i);
				valueListener.onValue(poi);
			}
		}
	}
}
