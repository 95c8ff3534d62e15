package app.player.result;

import com.briravio.android.APlayer;

import framework.core.Context;
import framework.core.Plugin;
import framework.core.Registrar;

public abstract class PlayerResultTask implements Plugin {
	@Override
	public void init(Context context) {
		context.getRegistrar().put(ResultKeys.resultKey, buildResult(context.getRegistrar()));
	}

	public abstract APlayer.SubscriptionProvider buildResult(Registrar r);
}
