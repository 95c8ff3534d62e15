package app.push.trigger;

import app.events.Event;
import app.events.ValueChangeEvent;
import app.state.ConditionState;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * {@link Trigger} réactif aux événements de {@link ConditionState}.
 * <br>
 * Il est levé lorsque toutes ses conditions figurent parmi les conditions vérifiées.
 */
public class ConditionTrigger extends TriggerBase implements Event {

	// ---------------------------------------------------------
	// ----------------- A T T R I B U T E S -------------------
	// ---------------------------------------------------------
	
	public final ConditionState conditionContext;
	
	public final List<String> conditions;
	
	// ---------------------------------------------------------
	// ----------------- I N I T I A L I Z A T I O N ------------
	// ---------------------------------------------------------

	public ConditionTrigger(ConditionState temporalConditions, String[] conditions) {
		super(false);
		Objects.requireNonNull(temporalConditions, "temporalConditions is null");
		if (conditions == null || conditions.length == 0) {
			throw new NullPointerException("conditions is null or empty");
		}
		this.conditionContext = temporalConditions;
		this.conditions = Arrays.asList(conditions);
	}
	
	// ---------------------------------------------------------
	// -------------------- E V E N T   H A N D L I N G --------
	// ---------------------------------------------------------
	
	@Override
	public void onValueChanged(ValueChangeEvent event) {
		if ("verifiedConditions".equals(event.getPropertyName())) {
			this.updateRaised();
		}
	}
	
	// ---------------------------------------------------------
	// ------------------ S T A T E   M A N A G E M E N T -----
	// ---------------------------------------------------------
	
	@Override
	public boolean computeRaised() {
		boolean raised;
		String[] verifiedConditions = this.conditionContext.getConditions();
		if (verifiedConditions == null || verifiedConditions.length == 0) {
			// Pas de condition vérifiée -> impossible de lever le déclencheur
			raised = false;
		}  else {
			raised = new HashSet<String>(Arrays.asList(verifiedConditions)).containsAll(this.conditions);
		}
		return raised;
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
				this.conditionContext.onAdded(this);
			} else {
				// Désactivation
				this.conditionContext.onRemoved(this);
			}
		}
	}
	
}
