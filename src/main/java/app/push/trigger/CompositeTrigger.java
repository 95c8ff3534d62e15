package app.push.trigger;

import app.events.Event;
import app.events.ValueChangeEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeTrigger extends TriggerBase implements Event {

	// ---------------------------------------------------------
	// ----------------- A T T R I B U T E S -------------------
	// ---------------------------------------------------------

	public final List<Trigger> children;
	
	// ---------------------------------------------------------
	// ----------------- I N I T I A L I Z A T I O N ------------
	// ---------------------------------------------------------
	
	public CompositeTrigger() {
		super(false);
		this.children = new ArrayList<Trigger>();
	}
	
	// ---------------------------------------------------------
	// -------------------- E V E N T   H A N D L I N G --------
	// ---------------------------------------------------------
	
	@Override
	public void onValueChanged(ValueChangeEvent event) {
		if ("raised".equals(event.getPropertyName())) {
			boolean dataRaised = Boolean.TRUE.equals(event.getNewValue());
			if (dataRaised) {
				this.updateRaised();
			} else {
				this.setRaised(false);
			}
		} else if ("immuable".equals(event.getPropertyName())) {
			boolean dataImmutable = (Boolean) event.getNewValue();
			boolean countImmutable = evaluateChildren();
			this.setImmutable(countImmutable);
		}
	}
	
	// ---------------------------------------------------------
	// ----------------- S T A T E   M A N A G E M E N T -------
	// ---------------------------------------------------------
	
	@Override
	public boolean computeRaised() {
		boolean raised = true;
		for (Iterator<Trigger> i = this.children.iterator(); raised && i.hasNext(); ) {
			Trigger t = i.next();
			raised = t.isRaised();
		}
		return raised;
	}

	// ---------------------------------------------------------
	// ----------------------- A C C E S S O R S ---------------
	// ---------------------------------------------------------
	
	public void addChild(Trigger child) {
		child.addListener(this);
		this.children.add(child);
	}
	
	// Immuable si un enfant est immuable et non levé, ou si tous sont immuables et levés
	public final boolean evaluateChildren() {
		boolean res;
		if (this.children.isEmpty()) {
			res = true;
		} else {
			boolean all = true;
			boolean any = false;
			for (Iterator<Trigger> i = this.children.iterator(); i.hasNext();) {
				Trigger c = i.next();
				if (!any && c.isImmutable() && !c.isRaised()) {
					any = true;
				}
				if (all && (!c.isImmutable() || !c.isRaised())) {
					all = false;
				}
			}
			res = any || all;
		}
		return res;
	}
	
	// ---------------------------------------------------------
	// -------------------- S E T T E R S ----------------------
	// ---------------------------------------------------------

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Trigger t : this.children) {
			t.setEnabled(enabled);
		}
	}
	
}
