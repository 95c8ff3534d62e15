/*
 * Callback pair that receives a TimerTask before and after it runs.
 */
package app.push.trigger;

import java.util.TimerTask;

public interface TaskListener {

	void beforeRun(TimerTask task);

	void afterRun(TimerTask task);
	
}
