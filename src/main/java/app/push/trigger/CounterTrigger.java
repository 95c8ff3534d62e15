package app.push.trigger;

import app.events.Event;
import app.events.ValueChangeEvent;
import app.state.CounterState;

import java.util.Objects;

/**
 * {@link Trigger} réactif aux événements de {@link CounterState}.
 * <br>
 * En rapport avec la priority de la pastille, il en contrôle l'état raised.
 *
 */
public class CounterTrigger extends TriggerBase implements Event {

	// ---------------------------------------------------------
	// ----------------- A T T R I B U T E S -------------------
	// ---------------------------------------------------------

	public final CounterState counterContext;
	
	public final int maxCount;
	
	// ---------------------------------------------------------
	// ----------------- I N I T I A L I Z A T I O N ------------
	// ---------------------------------------------------------

	public CounterTrigger(CounterState counterContext, int maxCount) {
		super(true);
		Objects.requireNonNull(counterContext, "counterContext is null");
		this.counterContext = counterContext;
		this.maxCount = maxCount;
	}
	
	// ---------------------------------------------------------
	// -------------------- E V E N T   H A N D L I N G --------
	// ---------------------------------------------------------
	
	@Override
	public void onValueChanged(ValueChangeEvent event) {
		if ("counter".equals(event.getPropertyName())) {
			this.updateRaised();
		}
	}
	
	// ---------------------------------------------------------
	// ------------------ S T A T E   M A N A G E M E N T -----
	// ---------------------------------------------------------
	
	@Override
	public boolean computeRaised() {
		// Test si le compteur est inférieur au maximum autorisé
		return this.maxCount <= 0 || this.counterContext.getCount() < this.maxCount;
	}
	
	// ---------------------------------------------------------
	// ---------------------- S E T T E R S --------------------
	// ---------------------------------------------------------
	
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled != this.isEnabled()) {
			super.setEnabled(enabled);
			if (this.isEnabled()) {
				// Activation
				this.counterContext.onAdded(this);
			} else {
				// Désactivation
				this.counterContext.onRemoved(this);
			}
		}
	}

	
}
