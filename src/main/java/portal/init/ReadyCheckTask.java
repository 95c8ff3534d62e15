/*
 * Sends READY to a command sink and, each time the sink returns false, puts itself back on the
 * scheduler. The constructor makes the first attempt.
 */
package portal.init;

import app.scheduler.TaskSequencer;

public class ReadyCheckTask implements TaskSequencer.NamedTask {
	public PortalCommandSink commandSink;
	public TaskSequencer scheduler;

	public ReadyCheckTask(PortalCommandSink commandSink, TaskSequencer scheduler) {
		super();
		this.commandSink = commandSink;
		this.scheduler = scheduler;
		// The first attempt runs during construction, so both fields must be set before this call.
		run();
	}

	@Override
	public String getName() {
		return "READY";
	}

	@Override
	public void run() {
		if(!commandSink.handleCommand("READY")) {
			scheduler.enqueue(this, 1);
		}
	}
}
