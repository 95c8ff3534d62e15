package app.push.trigger;

import app.events.Event;
import app.events.ValueChangeEvent;
import app.push.TimeInterval;
import app.schedule.Recurrence;
import app.state.TimeState;
import app.poi2.CompositeTimeRangeFinder;
import c.a.t.log.Logger;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link Trigger} réactif aux {@link Event events} de {@link TimeState}.
 * <br>
 * En rapport avec les périodes récurrentes de la pastille, il en contrôle l'état <em>raised</em>.
 *
 */
public class TemporalTrigger extends TriggerBase implements Event, TaskListener {

	// ---------------------------------------------------------
	// ----------------- A T T R I B U T E S -------------------
	// ---------------------------------------------------------
	
	public final TimeState temporalContext;

	public final Timer timer;
	
	public final List<Recurrence> conditions;

	public final CompositeTimeRangeFinder periodSearch;

	// Task permettant de lever le déclencheur
	public TimerTask startTask;

	// Task permettant de baisser le déclencheur
	public TimerTask endTask;
	
	// ---------------------------------------------------------
	// ----------------- I N I T I A L I Z A T I O N ------------
	// ---------------------------------------------------------

	/**
	 * Une liste de périodes pour agréger les règles.
	 * La liste ne peut pas être vide ou nulle
	 * @param temporalContext must have non <code>null</code> temporalContext.
	 * @param conditions must have non <code>null</code> conditions
	 * @param timer must have non <code>null</code> timer.
	 */
	public TemporalTrigger(TimeState temporalContext, List<Recurrence> conditions, Timer timer) {
		super();
		// An empty list is rejected like null, also with NullPointerException.
		if (conditions == null || conditions.isEmpty()) {
			throw new NullPointerException("temporalConditions is null or empty");		
		}
		Objects.requireNonNull(temporalContext, "temporalContext is null");
		Objects.requireNonNull(timer, "timer is null");
		this.conditions = conditions;
		this.temporalContext = temporalContext;
		this.timer = timer;
		this.periodSearch = new CompositeTimeRangeFinder(conditions);
	}

	// ---------------------------------------------------------
	// --------------- I M P L E M E N T S  TASK LISTENER------
	// ---------------------------------------------------------

	@Override
	public void beforeRun(TimerTask task) {
	}

	@Override
	public void afterRun(TimerTask task) {
		// Only TemporalTask runs reschedule, so each start or end task chains the next one.
		if (task instanceof TemporalTask)
			this.scheduleNextTask();
	}

	// ---------------------------------------------------------
	// -------------------- E V E N T   H A N D L I N G --------
	// ---------------------------------------------------------
	
	@Override
	public void onValueChanged(ValueChangeEvent event) {
		if ("time".equals(event.getPropertyName())) {
			this.updateRaised();
		}
	}
	
	// ---------------------------------------------------------
	// ------------------ S T A T E   M A N A G E M E N T -----
	// ---------------------------------------------------------

	@Override
	public boolean computeRaised() {
		// Détermine si la période est valide avec l'heure indiquée
		return this.isInPeriod(this.temporalContext.getTime());
	}

	public final boolean isInPeriod(long time) {
		boolean inPeriod;
		// A null result means no period holds now, so the trigger is not raised.
		TimeInterval p = this.periodSearch.findEarliestNow();
		if (p != null) {
			inPeriod = p.covers(time, 10000L);
		} else {
			inPeriod = false;
		}
		return inPeriod;
	}
	
	public final void scheduleNextTask() {
		// Déclencheur levé
		if (this.isRaised()) {
			// Planifier l'unique tâche de fin avec la date de fin de la période en cours
			TimeInterval p = this.periodSearch.findEarliestNow();
			// Being raised depends on findEarliestNow returning a period, so null here breaks that
			// rule. The exception leaves through afterRun onto the Timer thread.
			if (p == null) {
				throw new IllegalStateException("Temporal trigger is raised and no previous period can be found !");
			}
			// Planifie la prochaine tâche
			if (this.endTask != null) {
				// If the period starts while not raised, an end task was already scheduled. It is
				// cancelled here so that only one end task stays pending.
				this.endTask.cancel();
			}
			this.endTask = new TemporalTask(this.temporalContext, this);
			// The end task fires 20 s after the period end, later than the 10000 ms margin passed
			// to covers in isInPeriod. For example, an end at 12:00:00 fires at 12:00:20.
			this.timer.schedule(this.endTask, new Date(p.getEnd().getTime() + 20 * 1000));
		} else {
			// Planifier les tâches de début et de fin, avec la date de démarrage de la prochaine période
			TimeInterval p = this.periodSearch.findLatestNow();
			if (Logger.getInstance().isEnabled()) {
				// Logs the seconds until the start. A start 90000 ms away logs 90; a start already
				// past gives a negative value.
				Logger.getInstance().log("nextExecutionTime = " + (p == null ? "NONE" : p.getStart().toString() + " -> " + ((p.getStart().getTime() - new Date().getTime()) / 1000)), 1);
			}
			if (p != null) {
				// Planifie la prochaine tâche
				this.startTask = new TemporalTask(this.temporalContext, this);
				this.endTask = new TemporalTask(this.temporalContext, this);
				this.timer.schedule(this.startTask, p.getStart());
				this.timer.schedule(this.endTask, new Date(p.getEnd().getTime() + 20 * 1000));
			} else {
				// Aucune période trouvée : passer à 'immuable'
				this.setImmutable(true);
			}
		}
	}
	
	public final void cancelTasks() {
		// Annule la tâche de début
		if (this.startTask != null) {
			this.startTask.cancel();
		}
		// Clearing the fields keeps a later call from cancelling stale tasks.
		this.startTask = null;
		// Annule la tâche de fin
		if (this.endTask != null) {
			this.endTask.cancel();
		}
		this.endTask = null;
	}
	
	// ---------------------------------------------------------
	// ---------------------- S E T T E R S --------------------
	// ---------------------------------------------------------

	@Override
	public void setEnabled(boolean enabled) {
		// Ignoring repeated values keeps the trigger from subscribing twice or scheduling
		// duplicate tasks.
		if (enabled != this.isEnabled()) {
			super.setEnabled(enabled);
			// Subscribe and compute raised first, because scheduleNextTask branches on isRaised.
			if (this.isEnabled()) {
				// Activation : s'abonner au TimeState
				this.temporalContext.onAdded(this);
				// Résultat immédiat de l'expression de temps
				this.updateRaised();
				// Planifier la prochaine tâche
				this.scheduleNextTask();
			} else {
				// Désactivation
				this.temporalContext.onRemoved(this);
				// Annuler les tâches en cours
				this.cancelTasks();
			}
		}
	}
	
	public class TemporalTask extends TimerTask {

		public final TimeState context;
		
		public final TaskListener listener;
		
		public TemporalTask(TimeState context, TaskListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		public void run() {
			if (this.listener != null)
				this.listener.beforeRun(this);
			this.context.setTime(System.currentTimeMillis());
			if (this.listener != null)
				this.listener.afterRun(this);
		}

	}
}
