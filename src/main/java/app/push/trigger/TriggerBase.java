package app.push.trigger;

import app.events.Event;
import app.events.EventDispatcher;

public abstract class TriggerBase implements Trigger {

	// ---------------------------------------------------------
	// ------------------ A T T R I B U T E S ------------------
	// ---------------------------------------------------------
	
	public final EventDispatcher notifier = new EventDispatcher(this);
	
	public boolean raised;

	public boolean immutable;
	
	public PoiDisplayMode displayKind;
	
	public boolean enabled;
	
	public TriggerBase() {
		this(false);
	}

	public TriggerBase(boolean raised) {
		this.raised = raised;
	}
	
	// ---------------------------------------------------------
	// --------------- E V E N T   H A N D L I N G -------------
	// ---------------------------------------------------------
	
	@Override
	public final void addListener(Event listener) {
		this.notifier.addListener(listener);
	}

	@Override
	public final boolean isRaised() {
		return raised;
	}

	@Override
	public final void removeListener(Event listener) {
		this.notifier.removeListener(listener);
	}

	// ---------------------------------------------------------
	// ----------------- G E T T E R S ---------------------
	// ---------------------------------------------------------
	
	@Override
	public boolean isImmutable() {
		return immutable;
	}

	@Override
	public PoiDisplayMode getDisplayKind() {
		return displayKind;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	// ---------------------------------------------------------
	// ----------------- S T A T E   M A N A G E M E N T -------
	// ---------------------------------------------------------
	
	public abstract boolean computeRaised();
	
	public void updateRaised() {
		this.setRaised(computeRaised());
	}

	// ---------------------------------------------------------
	// ---------------------- S E T T E R S --------------------
	// ---------------------------------------------------------
	
	@Override
	public void setEnabled(boolean enabled) {
		boolean oldEnabled = this.enabled;
		if (enabled != oldEnabled) {
			this.enabled = enabled;
			this.notifier.fireValueChange("enabled", oldEnabled, this.enabled);
		}
	}
	
	public void setImmutable(boolean immutable) {
		boolean oldImmutable = this.immutable;
		if (immutable != oldImmutable) {
			this.immutable = immutable;
			this.notifier.fireValueChange("immuable", oldImmutable, this.immutable);
		}
	}

	public void setRaised(boolean raised) {
		boolean oldRaised = this.raised;
		if (raised != oldRaised) {
			this.raised = raised;
			this.notifier.fireValueChange("raised", oldRaised, this.raised);
		}
	}

}
