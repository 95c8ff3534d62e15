package app.push.trigger;

import app.schedule.Item;
import app.events.Event;
import app.state.Counter;
import app.state.CounterState;
import app.state.StateBundle;
import c.a.t.log.Logger;

import java.util.Objects;
import java.util.Timer;

/**
 * Déclencheur global d'une pastille.
 */
public class PushTriggerImpl extends CompositeTrigger implements NamedTrigger, Event {

	/** Nom exact de la notification, extrait de la condition. */
	public final String fullName;

	/** Nom synthétique de la condition présentée à l'utilisateur. */ 
	public String name;

	public final Counter counter;
	
	// ---------------------------------------------------------
	// --------------- I N I T I A L I Z A T I O N --------------
	// ---------------------------------------------------------

	/**
	 * Construction déléguée, avec nom abrégé.
	 * @param state have to be non null instance.
	 * @param pushCondition Une condition comporte différents champs dont certains doivent être
	 * respectés pour autoriser l'affichage de la notification : geometry, recurrences, tags, priority.
	 * @param timer have to be non null instance.
	 * @throws NullPointerException if state or pushCondition is null.
	 */
	public PushTriggerImpl(StateBundle state, Item pushCondition, Timer timer) {
		this(state, pushCondition, timer, false);
	}

	/**
	 * Construction interne.
	 * @param state have to be non null instance.
	 * @param pushCondition Une condition comporte différents champs dont certains doivent être
	 * respectés pour autoriser l'affichage de la notification : geometry, recurrences, tags, priority.
	 * @param timer have to be non null instance.
	 * @param nonStripped if <code>true</code> the full name is kept.
	 * @throws NullPointerException if state or pushCondition is null.
	 */
	public PushTriggerImpl(StateBundle state, Item pushCondition, Timer timer, boolean nonStripped) {
		super();
		Objects.requireNonNull(state, "pushContext is null");
		Objects.requireNonNull(pushCondition, "pushCondition is null");
		// Extraction du nom (supprimer tout jusqu'au premier '-')
		this.fullName = pushCondition.getTitle();
		if (nonStripped) {
			this.name = this.fullName;
		} else {
			this.name = this.fullName.substring(this.fullName.indexOf("-") + 1);
		}
		this.counter = new Counter();
		this.addTriggers(state, pushCondition, timer);
	}
	
	// ---------------------------------------------------------
	// --------------- A C C E S S O R S --------------
	// ---------------------------------------------------------
	
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public CounterState getContext() {
		return counter;
	}

	// ---------------------------------------------------------
	// ------------------ S T A T E   M A N A G E M E N T -----
	// ---------------------------------------------------------
	
	public final void addTriggers(StateBundle state, Item pushCondition, Timer timer) {
		// Trigger de compteur d'exécution
		if (pushCondition.getPriority() > 0) {
			if (Logger.getInstance().isEnabled()) {
				Logger.getInstance().log("PushTrigger > addTriggerCounter [" + pushCondition.getPriority() + "]", 1);
			}
			this.addChild(new CounterTrigger(this.getContext(), pushCondition.getPriority()));
		}
		// Trigger de condition
		if (pushCondition.getTags() != null && pushCondition.getTags().length > 0) {
			if (Logger.getInstance().isEnabled()) {
				Logger.getInstance().log("PushTrigger > addTriggerCondition [" + pushCondition.getTags().length + "]", 1);
			}
			this.addChild(new ConditionTrigger(state.getConditionState(), pushCondition.getTags()));
		}
		// Trigger géographique
		if (pushCondition.getGeometry() != null) {
			if (Logger.getInstance().isEnabled()) {
				Logger.getInstance().log("PushTrigger > addTriggerGeographic []", 1);
			}
			this.addChild(new GeoTrigger(state.getPositionState(), pushCondition.getGeometry()));
		}
		// Trigger temporel
		if (pushCondition.getRecurrences() != null && !pushCondition.getRecurrences().isEmpty()) {
			if (Logger.getInstance().isEnabled()) {
				Logger.getInstance().log("PushTrigger > addTriggerTemporal [" + pushCondition.getRecurrences().size() + "]", 1);
			}
			this.addChild(new TemporalTrigger(state.getTimeState(), pushCondition.getRecurrences(),
					timer));
		}
	}
}
