/*
 * Observable clock value seeded with a device time; setTime fires a "time" change with boxed old
 * and new values, even when they are equal.
 */
package app.state;

public class TimeStateImpl extends StateHolder implements TimeState {
	
	public long time;
	
	public TimeStateImpl(long deviceTime) {
		this.time = deviceTime;
	}

	@Override
	public long getTime() {
		return this.time;
	}

	@Override
	public void setTime(long time) {
		long old = this.time;
		this.time = time;
		dispatcher.fireValueChange("time",new Long(old),new Long(this.time));
	}

}
