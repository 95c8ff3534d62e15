/*
 * Observable counter starting at zero; each increment fires a "counter" int change carrying the
 * old and new count.
 */
package app.state;

public class Counter extends StateHolder implements CounterState {

	public int count = 0;
	
	public Counter() {
		super();
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public void increment() {
		int oldCount = this.count;
		this.count++;
		dispatcher.fireIntChange("counter", oldCount, this.count);
	}

}
