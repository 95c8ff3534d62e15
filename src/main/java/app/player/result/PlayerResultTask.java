/*
 * On each session event, subclasses build a subscription provider from the session store, and it
 * is stored back there under the result key.
 */
package app.player.result;

import com.briravio.android.APlayer;

import app.session.SessionEvent;
import app.session.SessionListener;
import app.session.Registrar;

public abstract class PlayerResultTask implements SessionListener {
	@Override
	public void handle(SessionEvent context) {
		context.getStore().setAttribute(ResultKeys.resultKey, buildResult(context.getStore()));
	}

	public abstract APlayer.SubscriptionProvider buildResult(Registrar r);
}
