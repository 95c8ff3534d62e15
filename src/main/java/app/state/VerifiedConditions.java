/*
 * Observable set of condition names. addCondition ignores duplicates; for a new name it fires
 * "verifiedConditions" with array snapshots taken before and after the add.
 */
package app.state;

import java.util.HashSet;
import java.util.Set;

public class VerifiedConditions extends StateHolder implements ConditionState {

	public Set conditions = new HashSet();
	
	public VerifiedConditions() {
		super();
	}
	
	@Override
	public String[] getConditions() {
		// Returns a new array on each call, in the HashSet's unspecified order.
		return (String[]) this.conditions.toArray(new String[]{});
	}

	@Override
	public void addCondition(String condition) {
		if (!this.conditions.contains(condition)) {
			String[] old = this.getConditions();
			this.conditions.add(condition);
			
			dispatcher.fireValueChange("verifiedConditions", old, this.getConditions());
		}
	}

}
